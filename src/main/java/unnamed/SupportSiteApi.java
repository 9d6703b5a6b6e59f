package unnamed;

import jp.obtarel.sakasho.core.SakashoSystem;
import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The support site: web pages on their own base URL (SakashoSystem.getSssBaseUrl()) that the game
 * opens for the player. Each page's URL carries a token that the server gives for it, asked for
 * anew on every call, and the locale and time zone kept for the site; the reply is {"url": ...}.
 */
public final class SupportSiteApi {
    static final String LOCALE_KEY = "sakasho_sss_locale";
    static final String TIME_ZONE_KEY = "sakasho_sss_time_zone";

    private SupportSiteApi() {
    }

    /** The server's answer as it is: it holds the token under "token". */
    public static void getToken(PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.GET, "/v1/support_site/token", null).send(new CookedResponseDelegate(delegate));
    }

    public static void getInformationUrl(PlatformDelegate delegate) {
        replyWithUrl("information", "", null, delegate);
    }

    public static void getInformationTopUrl(PlatformDelegate delegate) {
        replyWithUrl("information_top", "", null, delegate);
    }

    public static void getInformationDetailUrl(String keyName, PlatformDelegate delegate) {
        replyWithUrl("information/" + PathSegmentUtil.encode(keyName), "", null, delegate);
    }

    public static void getInquiryUrl(PlatformDelegate delegate) {
        replyWithUrl("inquiry", "", null, delegate);
    }

    public static void getOpinionUrl(PlatformDelegate delegate) {
        replyWithUrl("opinion", "", null, delegate);
    }

    public static void getCommonTemplateUrl(String name, PlatformDelegate delegate) {
        replyWithUrl("common_template/" + PathSegmentUtil.encode(name), "", null, delegate);
    }

    public static void getOriginalTemplateUrl(String name, PlatformDelegate delegate) {
        replyWithUrl("original_template/" + PathSegmentUtil.encode(name), "", null, delegate);
    }

    /** The page of the currencies' remaining amounts; null ids leave the id segment out. */
    public static void getRemainingForCurrencyIdsUrl(int[] ids, PlatformDelegate delegate) {
        replyWithUrl("currency" + (ids != null ? "/" + IntArrayJoiner.join(ids, ",") : "") + "/remaining", "", null,
                delegate);
    }

    public static void getConstrainedPlayerDataUrl(PlatformDelegate delegate) {
        replyWithUrl("constrained_player_data", "", null, delegate);
    }

    public static void getConstrainedPlayerDataEditUrl(String label, PlatformDelegate delegate) {
        replyWithUrl("constrained_player_data/" + PathSegmentUtil.encode(label) + "/edit", "", null, delegate);
    }

    /** The report form about that player; the name and the extra content are left out when null. */
    public static void getViolationReportUrl(int offenderPlayerId, String offenderPlayerName,
            String violationContentExtra, PlatformDelegate delegate) {
        StringBuilder query = new StringBuilder("&offender_player_id=").append(offenderPlayerId);
        if (offenderPlayerName != null) {
            query.append("&offender_player_name=").append(PathSegmentUtil.encode(offenderPlayerName));
        }
        if (violationContentExtra != null) {
            query.append("&violation_content_extra=").append(PathSegmentUtil.encode(violationContentExtra));
        }
        replyWithUrl("violation_report", query.toString(), null, delegate);
    }

    public static void getGuildBbsThreadUrl(PlatformDelegate delegate) {
        replyWithUrl("guild_bbs_thread", "", null, delegate);
    }

    public static void getQuestionnaireListUrl(PlatformDelegate delegate) {
        replyWithUrl("questionnaire", "", null, delegate);
    }

    public static void getQuestionnaireDetailUrl(String uniqueKey, PlatformDelegate delegate) {
        replyWithUrl("questionnaire/" + PathSegmentUtil.encode(uniqueKey), "", null, delegate);
    }

    /** Any page of the site by its path; a non-null overrideLocale is used instead of the kept locale. */
    public static void buildUrl(String path, String overrideLocale, PlatformDelegate delegate) {
        String page = path == null ? "" : path;
        replyWithUrl(page.startsWith("/") ? page.substring(1) : page, "", overrideLocale, delegate);
    }

    /** Keeps both for the game's later URLs; a null one drops the kept value. */
    public static void setLocaleAndTimeZone(String locale, String timeZone, PlatformDelegate delegate) {
        boolean saved = SakashoSystem.saveScopedValue(SakashoSystem.getGameId(), LOCALE_KEY, locale)
                & SakashoSystem.saveScopedValue(SakashoSystem.getGameId(), TIME_ZONE_KEY, timeZone);
        ErrorResponder.sendError(delegate, saved ? ErrorCodes.OK : ErrorCodes.SYSTEM_ERROR, null);
    }

    /** The kept values as {"locale": ..., "timeZone": ...}, null where none is kept. */
    public static void getLocaleAndTimeZone(PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("locale", orNull(kept(LOCALE_KEY)));
            body.put("timeZone", orNull(kept(TIME_ZONE_KEY)));
            ErrorResponder.sendError(delegate, ErrorCodes.OK, body.toString());
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /**
     * Asks the server for a token, then replies with the page's URL: base URL, page, the token, the
     * locale and time zone when there are any, then the page's own query (each part led by '&').
     * A failed token request is the reply as it is.
     */
    private static void replyWithUrl(final String page, final String query, final String overrideLocale,
            final PlatformDelegate delegate) {
        getToken(new PlatformDelegate(0, 0) {
            @Override
            public void onSuccess(String body) {
                try {
                    String token = JsonFieldReader.getString(new JSONObject(body), "token", null);
                    String locale = overrideLocale != null ? overrideLocale : kept(LOCALE_KEY);
                    String timeZone = kept(TIME_ZONE_KEY);
                    StringBuilder url = new StringBuilder(SakashoSystem.getSssBaseUrl()).append('/').append(page);
                    url.append("?token=").append(PathSegmentUtil.encode(token));
                    if (locale != null) {
                        url.append("&locale=").append(PathSegmentUtil.encode(locale));
                    }
                    if (timeZone != null) {
                        url.append("&time_zone=").append(PathSegmentUtil.encode(timeZone));
                    }
                    url.append(query);
                    delegate.onSuccess(new JSONObject().put("url", url.toString()).toString());
                } catch (JSONException e) {
                    ErrorResponder.sendError(delegate, e.toString());
                }
            }

            @Override
            public void onFailure(int code, String message, String body) {
                delegate.onFailure(code, message, body);
            }
        });
    }

    private static String kept(String key) {
        return SakashoSystem.getValueInScope(SakashoSystem.getGameId(), key);
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }
}
