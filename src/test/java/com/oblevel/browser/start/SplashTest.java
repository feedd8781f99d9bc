package com.oblevel.browser.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import app.browser.ui.ad.SdkInitializer;
import com.oblevel.browser.Activity_Splash;
import app.common.base.ui.util.ext.ViewExtensionsKt;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.BrowserApplication;
import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** The start's jobs, through the manifest's Application and launcher activity, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void freshInstall() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppInstance.getConfigSharedPreferences();
        prefs.edit().clear().commit();
        // The dialogs drop a second click on the same button within a short time; the last click
        // of an earlier test is forgotten here.
        View other = new View(app);
        other.setId(R.id.title);
        ViewExtensionsKt.isNotFastClick(other);
    }

    /** A new process of the app over the stored state: the manifest's Application starts again. */
    private void newProcess() {
        SdkInitializer.INSTANCE.setInitialized(false);
        started.clear();
        ((BrowserApplication) app).onCreate();
    }

    /** The activity the manifest launches, as the launcher starts it. */
    private Activity_Splash launch() {
        newProcess();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Activity_Splash.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Splash.class, launch).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    /** Clicks a dialog button a second after the last click, as a user would. */
    private static void click(Dialog dialog, int button) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private final List<Intent> started = new ArrayList<>();

    /** Whether the splash has started the home screen (other starts, such as the permission request, skipped). */
    private boolean homeStarted() {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.add(next);
        for (Intent intent : started) {
            if (intent.getComponent() != null && HomeActivity.class.getName().equals(intent.getComponent().getClassName())) return true;
        }
        return false;
    }

    private void agreedAndAllowed() {
        prefs.edit().putBoolean("check_info_state", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstRunAcceptingTheAgreementStoresItAndGoesOn() {
        launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.information_title), title(agreement));
        click(agreement, R.id.confirm);
        assertTrue(prefs.getBoolean("check_info_state", false));
        assertEquals(app.getString(R.string.permission_title), title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void decliningShowsThePrivacyHintWhoseNextGoesOnAndWhoseExitCloses() {
        launch();
        click(ShadowDialog.getLatestDialog(), R.id.cancel);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hint_title), title(hint));
        click(hint, R.id.confirm);
        assertTrue(prefs.getBoolean("check_info_state", false));
        assertEquals(app.getString(R.string.permission_title), title(ShadowDialog.getLatestDialog()));

        prefs.edit().clear().commit();
        Activity_Splash second = launch();
        click(ShadowDialog.getLatestDialog(), R.id.cancel);
        click(ShadowDialog.getLatestDialog(), R.id.cancel);
        assertTrue(second.isFinishing());
        assertFalse(prefs.getBoolean("check_info_state", false));
    }

    @Test
    public void phoneStateIsExplainedOnceThenAskedAndEitherAnswerGoesOn() throws Exception {
        prefs.edit().putBoolean("check_info_state", true).commit();
        Activity_Splash splash = launch();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_title), title(explanation));
        click(explanation, R.id.confirm);
        assertTrue(prefs.getBoolean("splash_permission_flag", false));
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> splash.countDownView.getVisibility() == View.VISIBLE || homeStarted());
        assertTrue(splash.countDownView.getVisibility() == View.VISIBLE || homeStarted());

        // The explanation is not shown again; the next launch asks nothing and goes on.
        Dialog before = ShadowDialog.getLatestDialog();
        Activity_Splash again = launch();
        assertEquals(before, ShadowDialog.getLatestDialog());
        waitFor(() -> again.countDownView.getVisibility() == View.VISIBLE || homeStarted());
        assertTrue(again.countDownView.getVisibility() == View.VISIBLE || homeStarted());
    }

    @Test
    public void theSplashImageCountsDownAndClosesAfterThreeSeconds() throws Exception {
        agreedAndAllowed();
        Activity_Splash splash = launch();
        waitFor(() -> splash.countDownView.getVisibility() == View.VISIBLE);
        assertEquals("3 s", splash.countDownView.getText().toString());
        assertEquals(ServerConfig.url("browserapi") + "/img/splash_spring.png", prefs.getString("splash_image_url", null));
        assertEquals(1, prefs.getInt("splash_image_count", 0));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(homeStarted());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(homeStarted());
        assertTrue(splash.isFinishing());
        assertEquals(1, prefs.getInt("active_count", 0));
    }

    @Test
    public void aTapOnTheCountdownGoesHomeAtOnce() throws Exception {
        agreedAndAllowed();
        Activity_Splash splash = launch();
        waitFor(() -> splash.countDownView.getVisibility() == View.VISIBLE);
        splash.countDownView.performClick();
        assertTrue(homeStarted());
    }

    @Test
    public void theSplashAdIsAskedForOnceActiveCountReachesNewShow() throws Exception {
        agreedAndAllowed();
        // The splash image has been shown its three times; this is the third launch that went home.
        prefs.edit().putString("splash_image_url", ServerConfig.url("browserapi") + "/img/splash_spring.png")
                .putInt("splash_image_count", 3).putInt("active_count", 3).commit();
        Activity_Splash splash = launch();
        waitFor(() -> splash.getAdView() != null || homeStarted());
        assertNotNull(splash.getAdView());
        assertEquals(View.GONE, splash.countDownView.getVisibility());
    }

    @Test
    public void withNeitherImageNorAdItGoesStraightHomeAndCountsTheLaunch() throws Exception {
        agreedAndAllowed();
        prefs.edit().putString("splash_image_url", ServerConfig.url("browserapi") + "/img/splash_spring.png")
                .putInt("splash_image_count", 3).putInt("active_count", 1).commit();
        Activity_Splash splash = launch();
        waitFor(this::homeStarted);
        assertTrue(homeStarted());
        assertNull(splash.getAdView());
        assertEquals(2, prefs.getInt("active_count", 0));
    }

    @Test
    public void aSecondLaunchSkipsTheAgreement() {
        launch();
        click(ShadowDialog.getLatestDialog(), R.id.confirm);
        launch();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(app.getString(R.string.information_title).equals(title(latest)));
        assertEquals(app.getString(R.string.permission_title), title(latest));
    }
}
