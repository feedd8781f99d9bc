package com.fenvezo.union.ota;

import org.json.JSONObject;

/** One entry of the OTA "default_splash" config, matched to an app by its "pkg". */
public class OtaSplashInfo {
    public final JSONObject json;
    public final String pkg;

    public OtaSplashInfo(JSONObject json) {
        this.json = json;
        this.pkg = json.optString("pkg");
    }
}
