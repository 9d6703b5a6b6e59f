/*
 * Static facade that forwards the two LINE post-OAuth actions, creating a player or linking an
 * existing one, to LineLinkage; it holds no state and cannot be instantiated.
 */
package jp.obtarel.sakasho.api;

import unnamed.LineLinkage;

/**
 * [プレイヤー連携/LINE]
 * LINEアカウントとの連携に関するAPIです
 */
public class SakashoLine {

    /**
     * コンストラクタ
     * 外部でインスタンスを作成しないためprivateにしています
     */
    private SakashoLine() {}

    /**
     * [プレイヤー連携/LINE]
     * OAuth後にLINEアカウントからプレイヤーを作成します
     */
    public static void callCreatePlayerFromLineAfterOAuth() {
        LineLinkage.createPlayerFromLineAfterOAuth();
    }

    /**
     * [プレイヤー連携/LINE]
     * OAuth後にLINEアカウントと連携します
     */
    public static void callLinkWithLineAfterOAuth() {
        LineLinkage.linkWithLineAfterOAuth();
    }

}
