package com.fenvezo.polyunion.util;

import com.fenvezo.polyunion.bean.DspRequestInfo.DspAdItem;
import com.oblevel.browser.ServerConfig;

/**
 * Tracking-ping URL templates of the poly SDK, on the report server of the app's server setting.
 * The type (VIEW, CLICK, CLOSE, ADREQ, REQ, RES, HOMEQUIT) is the last path segment; the *_sub,
 * packagename and req_param_sub placeholders are filled in by the callers.
 */
public final class CustomBase64 {
    private static final String IDS = "&imei=imei_sub&mac=mac_sub&androidid=androidid_sub&chipid=chipid_sub"
            + "&pkg=packagename&reqparam=req_param_sub&isreturn=is_return_sub";

    public static String buildTrackUrl(String type, DspAdItem item) {
        return ServerConfig.url("adtrack") + "/" + type + "?appid=" + item.getAppId() + "&slotid=" + item.getSlotId()
                + "&channel=" + item.getChannel() + IDS;
    }

    public static String buildFallbackTrackUrl(String type, String appId, String slotId) {
        return ServerConfig.url("adtrack") + "/" + type + "?appid=" + appId + "&slotid=" + slotId + IDS;
    }
}
