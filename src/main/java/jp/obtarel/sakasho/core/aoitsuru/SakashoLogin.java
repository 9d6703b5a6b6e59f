package jp.obtarel.sakasho.core.aoitsuru;

import unnamed.LoginCallback;

/**
 * Holds the callback that a login reports to.
 */
public final class SakashoLogin {
    private static LoginCallback loginCallback;

    private SakashoLogin() {
    }

    public static synchronized void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }
}
