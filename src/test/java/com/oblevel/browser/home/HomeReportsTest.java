package com.oblevel.browser.home;

import static com.oblevel.browser.browser.BrowserScreenTest.shown;
import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.BrowserApiServers;
import server.StubServer;

/** What the home screen reports: analytics events (umengreport) and installed packages (the wash report). */
@RunWith(RobolectricTestRunner.class)
public class HomeReportsTest extends AfterSplash {

    /** Whether an event [eventId] reached the server with its map as a JSON object holding type [type]. */
    private static boolean sent(String eventId, String type) {
        for (String event : new ArrayList<>(BrowserApiServers.events)) {
            try {
                JSONObject sent = new JSONObject(event);
                JSONObject map = sent.optJSONObject("map");
                if (eventId.equals(sent.optString("eventId")) && map != null && type.equals(map.getString("type"))) return true;
            } catch (JSONException e) {
                // an event without a type
            }
        }
        return false;
    }

    @Test
    public void anEventsMapReachesTheServerAsAJsonObject() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);
        View homeTab = shown(activity).requireView().findViewById(R.id.news_tab);
        for (int i = 0; i < 10; i++) { // ten stored events start an upload
            homeTab.performClick();
            ShadowLooper.idleMainLooper();
        }
        waitFor(() -> sent("tab_index_click", "click"));
        assertTrue(sent("tab_index_click", "click"));
    }

    @Test
    public void anInstalledPackageReachesTheWashReport() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.notes", null)));
        waitFor(() -> StubServer.pings.toString().contains("POST /wash/report"));
        String pings = StubServer.pings.toString();
        assertTrue(pings, pings.contains("POST /wash/report") && pings.contains("com.example.notes"));
    }
}
