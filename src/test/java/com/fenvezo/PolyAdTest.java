package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.AdView;
import com.fenvezo.polyunion.view.InitSDKConfig;
import com.fenvezo.polyunion.view.NativeAd;
import com.fenvezo.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** The ad layer against the server replacement: splash and feed through the own ad server, and the waterfall. */
@RunWith(RobolectricTestRunner.class)
public class PolyAdTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static Activity activityWithSdk() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdView.initSDK(activity, new InitSDKConfig.Builder().AppId("own_app").build());
        return activity;
    }

    /** Runs the main looper (in 100 ms steps of the clock) until events holds want, or 20 s pass. */
    private static void runUntil(List<String> events, String want) throws InterruptedException {
        for (int i = 0; i < 400 && !events.contains(want); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static List<String> splash(Activity activity, String slot) throws InterruptedException {
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        final List<String> events = new ArrayList<>();
        AdView adView = new AdView(activity, new AdRequestConfig.Builder().AdSize(20151019).slotId(slot)
                .requestTimeOutMillis(10000L).widthPX(1080).heightPX(1920).splashContainer(container).build());
        adView.setListener(new AdViewListener() {
            public void onAdReady() { events.add("ready"); }
            public void onAdFailed(String reason) { events.add("failed"); }
            public void onAdShow() { events.add("show"); }
            public void onAdClick(String url) { events.add("click"); }
            public void onAdDismissed(String reason) { events.add("dismissed"); }
            public void onAdSwitch() { events.add("switch"); }
        });
        runUntil(events, "dismissed");
        return events;
    }

    @Test
    public void splashFromTheOwnServerIsReadyShownAndDismissed() throws Exception {
        List<String> events = splash(activityWithSdk(), "splash_own");
        assertEquals(List.of("ready", "show", "dismissed"), events);
    }

    @Test
    public void aFailingSourceMakesTheWaterfallTryTheNext() throws Exception {
        int before = StubServer.pings.size();
        List<String> events = splash(activityWithSdk(), "splash_fallback");
        assertEquals(List.of("ready", "show", "dismissed"), events);
        String pings = String.join("\n", StubServer.pings.subList(before, StubServer.pings.size()));
        assertTrue(pings, pings.contains("own_empty") && pings.contains("own_splash"));
    }

    @Test
    public void feedAdsComeInTheCountAsked() throws Exception {
        Activity activity = activityWithSdk();
        final List<String> events = new ArrayList<>();
        final List<NativeAdsResponse> ads = new ArrayList<>();
        NativeAd nativeAd = new NativeAd(activity, new AdRequestConfig.Builder().requestCount(3).slotId("feed_tt")
                .widthPX(1280).heightPX(720).isVideoVoiceOn(false).build());
        nativeAd.setListener(new NativeAdsListener() {
            public void onAdReady(ArrayList<NativeAdsResponse> responses) { ads.addAll(responses); events.add("ready"); }
            public void onAdFailed(String reason) { events.add("failed " + reason); }
        });
        runUntil(events, "ready");
        assertEquals(List.of("ready"), events);
        assertEquals(3, ads.size());
        assertTrue(ads.get(0).getTitle(), ads.get(0).getTitle().contains("9001"));
    }
}
