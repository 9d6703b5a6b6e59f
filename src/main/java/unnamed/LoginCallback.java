package unnamed;

/**
 * Told how a login went.
 */
public interface LoginCallback {
    void onSuccess(int responseCode, LoginInfo[] loginInfo, byte[] body);

    void onFailure(int responseCode, String message, byte[] body);

    int getRetryCount();
}
