// Stand-in for the ad strategy server and the own ad server (searchone.shtml), answering from stubs/server/data/ad.
package server;

import com.oblevel.browser.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

/** Answers of the ad servers, computed from the request and data/ad/*.json. */
final class AdServers {
    /** The DSP list of the request's slot (media.slotId) from data/ad/strategy.json; code 1 for an unknown slot. */
    static JSONObject strategy(JSONObject request) throws IOException, org.json.JSONException {
        JSONObject media = request.optJSONObject("media");
        String slotId = media == null ? "" : media.optString("slotId");
        JSONArray slots = new JSONObject(StubServer.read("ad/strategy.json")).optJSONArray(slotId);
        if (slots == null) return new JSONObject().put("code", 1);
        return new JSONObject().put("code", 0).put("result", new JSONObject()
                .put("dspSlots", slots).put("searchId", "search-" + slotId).put("dspCode", 0).put("criteriaId", 1));
    }

    /**
     * The ads of the request's first slot (adslots[0].id, as many as its capacity) from
     * data/ad/ads.json; success false with error_code 204 when the slot has none.
     */
    static JSONObject searchOne(JSONObject request) throws IOException, org.json.JSONException {
        JSONArray adslots = request.optJSONArray("adslots");
        JSONObject adslot = adslots == null ? null : adslots.optJSONObject(0);
        String slotId = adslot == null ? "" : adslot.optString("id");
        JSONObject slot = new JSONObject(StubServer.read("ad/ads.json")).optJSONObject(slotId);
        if (slot == null) return new JSONObject().put("success", false).put("error_code", "204");
        int count = Math.max(1, adslot.optInt("capacity", 1));
        String track = ServerConfig.url("adtrack") + "/own?slotid=" + slotId;
        String landing = ServerConfig.url("adserver") + "/landing/" + slotId;
        JSONArray ads = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject material = new JSONObject()
                    .put("id", i + 1)
                    .put("title", slot.optString("title") + " " + (i + 1))
                    .put("description", slot.optString("description"))
                    .put("image_url", ServerConfig.url("adserver") + "/img/" + slotId + "_" + (i + 1) + ".png")
                    .put("logo_url", ServerConfig.url("adserver") + "/img/logo.png")
                    .put("interaction_type", 1)
                    .put("landing_page", landing)
                    .put("click_url", landing)
                    .put("impression_log_url", new JSONArray().put(track + "&event=show&n=" + (i + 1)))
                    .put("click_monitor_url", new JSONArray().put(track + "&event=click&n=" + (i + 1)));
            ads.put(new JSONObject().put("type", slot.optInt("type")).put("material_type", 1).put("native_material", material));
        }
        return new JSONObject().put("success", true).put("search_id", "own-" + slotId).put("ad_source", 1).put("ads", ads);
    }
}
