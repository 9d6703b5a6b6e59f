package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * The passphrase with which the player's account is taken over on another device.
 */
public final class PassphraseApi {
    private PassphraseApi() {
    }

    public static void getPassphrase(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/passphrase", null, delegate);
    }

    /** A passphrase that does not expire. */
    public static void getIndefinitePassphrase(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/passphrase?indefinite=1", null, delegate);
    }
}
