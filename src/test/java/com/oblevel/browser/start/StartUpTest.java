package com.oblevel.browser.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.browser.ui.ad.SdkInitializer;
import app.push.UrlBuilder;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.BrowserApplication;
import com.oblevel.browser.utils.ThirdPartyInstance;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application sets up what the app reads first and leaves the SDKs until the agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void theApplicationSetsUpTheAppAndWaitsForTheAgreement() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BrowserApplication);
        // A first run in a new process: nothing stored, no SDK started (the objects outlive one test).
        AppInstance.getConfigSharedPreferences().edit().clear().commit();
        SdkInitializer.INSTANCE.setInitialized(false);
        app.onCreate();
        assertSame(app, AppInstance.applicationContext);
        assertSame(app, ThirdPartyInstance.applicationContext);
        assertSame(app, UrlBuilder.appContext);
        assertTrue(AppInstance.appViewModel != null);
        assertFalse(AppInstance.getConfigSharedPreferences().getBoolean("check_info_state", false));
        assertFalse(SdkInitializer.INSTANCE.getInitialized());
    }
}
