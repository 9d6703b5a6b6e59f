/*
 * Static facade that forwards the two Twitter post-OAuth actions, creating a player or linking an
 * existing one, to TwitterLinkage; it holds no state and cannot be instantiated.
 */
package jp.obtarel.sakasho.api;

import unnamed.TwitterLinkage;

/**
 * [プレイヤー連携/Twitter]
 * Twitterアカウントとの連携に関するAPIです
 */
public class SakashoTwitter {

    /**
     * コンストラクタ
     * 外部でインスタンスを作成しないためprivateにしています
     */
    private SakashoTwitter() {}

    /**
     * [プレイヤー連携/Twitter]
     * OAuth後にTwitterアカウントからプレイヤーを作成します
     */
    public static void callCreatePlayerFromTwitterAfterOAuth() {
        TwitterLinkage.createPlayerFromTwitterAfterOAuth();
    }

    /**
     * [プレイヤー連携/Twitter]
     * OAuth後にTwitterアカウントと連携します
     */
    public static void callLinkWithTwitterAfterOAuth() {
        TwitterLinkage.linkWithTwitterAfterOAuth();
    }

}
