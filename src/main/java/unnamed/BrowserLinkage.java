package unnamed;

import android.content.Intent;
import android.net.Uri;

import jp.obtarel.sakasho.core.SakashoSystem;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Linking the player with an account of a sign-in service through the browser. The sign-in is the
 * service's and the server's: link() opens the server's sign-in page for the service (it knows the
 * device by its key) and keeps the delegate; the game comes back through its URL scheme, and an
 * after-OAuth call finishes on the server and answers the kept delegate, once. Answers that no
 * delegate is kept for only reach the SDK's observers. Making a player from the account signs in
 * the same way (UserTokenApi), with its keep-other-devices flag kept where link keeps its
 * overwrite flag.
 */
final class BrowserLinkage {
    private final String service;
    private PlatformDelegate pending;
    private boolean overwritable;

    BrowserLinkage(String service) {
        this.service = service;
    }

    synchronized void link(boolean isOverwritable, PlatformDelegate delegate) {
        pending = delegate;
        overwritable = isOverwritable;
        String url = SakashoSystem.getSssBaseUrl() + "/" + service + "/oauth?game_id="
                + PathSegmentUtil.encode(SakashoSystem.getGameId()) + "&device_key="
                + PathSegmentUtil.encode(SakashoSystem.getDeviceKey());
        SakashoSystem.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Links the signed-in account with the player, overwriting as link() was told. */
    void linkAfterOAuth(String code) {
        PlatformDelegate delegate = takePending();
        try {
            JSONObject body = new JSONObject().put("is_overwritable", overwritable);
            RequestSender.send(SakashoRequest.POST, "/v1/" + service + "/linkage",
                    code != null ? body.put("code", code) : body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** Makes a new player from the signed-in account. */
    void createPlayerAfterOAuth(String code) {
        PlatformDelegate delegate = takePending();
        try {
            JSONObject body = new JSONObject().put("keep_other_player_devices", overwritable);
            RequestSender.send(SakashoRequest.POST, "/v1/" + service + "/player",
                    code != null ? body.put("code", code) : body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    void getLinkageStatus(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/" + service + "/linkage", null, delegate);
    }

    void unlink(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.DELETE, "/v1/" + service + "/linkage", null, delegate);
    }

    synchronized void clearCallback() {
        pending = null;
    }

    private synchronized PlatformDelegate takePending() {
        PlatformDelegate delegate = pending != null ? pending : new PlatformDelegate(0, 0);
        pending = null;
        return delegate;
    }
}
