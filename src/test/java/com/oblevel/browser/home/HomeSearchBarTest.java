package com.oblevel.browser.home;

import static com.oblevel.browser.browser.BrowserScreenTest.shown;
import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static com.oblevel.browser.search.SearchScreenTest.searchUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.VoiceDialogActivity;
import com.oblevel.browser.browser.BrowserFragment;
import com.oblevel.browser.ext.ComponentsKt;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import device.DeviceInputs;
import server.StubServer;

/** The home search box's voice and scan buttons: the phrase heard is searched, the QR code's URL opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the capture screen decodes the picture's pixels
public class HomeSearchBarTest extends AfterSplash {

    /** This graphics mode has a sandbox of its own: the server it started goes, so the others start theirs. */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        DeviceInputs.phrase = null;
        DeviceInputs.pictureFile = null;
    }

    private static TextView button(HomeActivity activity, int id) {
        NewsTabFragment news = (NewsTabFragment) ((HomeFragment) shown(activity)).getTabFragments().get(0);
        return news.mSearchEditText.findViewById(id);
    }

    public static String selectedUrl(HomeActivity activity) {
        r.a.a.h.b session = ComponentsKt.getComponents(activity).getSessionManager().s();
        return session == null ? null : session.s();
    }

    /** Runs the screen the home screen started for a result and hands its result back, as Android does. */
    private static void runForResult(HomeActivity home, Class<? extends Activity> screen) throws Exception {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, started).setup();
        waitFor(() -> controller.get().isFinishing());
        shadowOf(home).receiveResult(started, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
    }

    @Test
    public void theVoiceButtonSearchesThePhraseHeard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        DeviceInputs.phrase = "天气预报";
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);

        TextView voice = button(activity, R.id.bt_search_apply);
        assertEquals(activity.getString(R.string.home_voice_search), voice.getText().toString());
        voice.performClick();
        runForResult(activity, VoiceDialogActivity.class);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        String expected = searchUrl(activity, "天气预报");
        assertEquals(expected, selectedUrl(activity));
    }

    @Test
    public void theScanButtonOpensTheUrlOfTheQrCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = ServerConfig.url("web") + "/scanned";
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        }
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(picture, "png", file);
        DeviceInputs.pictureFile = file.getPath();
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);

        TextView scan = button(activity, R.id.clear_record);
        assertTrue(scan.isShown());
        assertEquals(activity.getString(R.string.home_scan), scan.getText().toString());
        scan.performClick();
        runForResult(activity, CaptureActivity.class);
        waitFor(() -> url.equals(selectedUrl(activity)));
        assertEquals(url, selectedUrl(activity));
        assertTrue(shown(activity) instanceof BrowserFragment);
    }
}
