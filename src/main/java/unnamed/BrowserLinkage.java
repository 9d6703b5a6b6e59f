package unnamed;

import android.content.Intent;
import android.net.Uri;

import jp.obtarel.sakasho.core.SakashoSystem;
import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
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
            send(SakashoRequest.POST, "/linkage", code != null ? body.put("code", code) : body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** Makes a new player from the signed-in account. */
    void createPlayerAfterOAuth(String code) {
        PlatformDelegate delegate = takePending();
        try {
            JSONObject body = new JSONObject().put("keep_other_player_devices", overwritable);
            send(SakashoRequest.POST, "/player", code != null ? body.put("code", code) : body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    void getLinkageStatus(PlatformDelegate delegate) {
        send(SakashoRequest.GET, "/linkage", null, delegate);
    }

    void unlink(PlatformDelegate delegate) {
        send(SakashoRequest.DELETE, "/linkage", null, delegate);
    }

    synchronized void clearCallback() {
        pending = null;
    }

    private synchronized PlatformDelegate takePending() {
        PlatformDelegate delegate = pending != null ? pending : new PlatformDelegate(0, 0);
        pending = null;
        return delegate;
    }

    private void send(int method, String path, JSONObject body, PlatformDelegate delegate) {
        new SakashoRequest(method, "/v1/" + service + path, body == null ? null : new CookedRequestBody(body.toString()))
                .send(new CookedResponseDelegate(delegate));
    }
}
