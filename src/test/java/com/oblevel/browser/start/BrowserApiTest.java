package com.oblevel.browser.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;
import app.storage.Result2;
import app.update.UpdateManager;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.data.OblevelBrowserDataSource;
import com.oblevel.browser.data.model.StartupConfigResponse;
import com.oblevel.browser.data.model.UpdateResponse;
import com.oblevel.browser.utils.ThirdPartyInstance;
import com.oblevel.sdk.news.OblevelNewsSdk;
import com.oblevel.update.UpdateBean;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.BrowserApiServers;
import server.StubServer;

/** The app's data source reaches the app's own API through the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BrowserApiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    private static OblevelBrowserDataSource dataSource() {
        Application app = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = app;
        ThirdPartyInstance.applicationContext = app;
        OblevelNewsSdk.init(app, "oblevel-news-app", "oblevel-news-key");
        return OblevelBrowserDataSource.Companion.getInstance();
    }

    @Test
    public void theDataSourceGetsTheStartupConfig() throws Exception {
        OblevelBrowserDataSource source = dataSource();
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> source.getStartupConfig(continuation));
        assertTrue(String.valueOf(result), result instanceof Result2.Success);
        StartupConfigResponse config = (StartupConfigResponse) ((Result2.Success<?>) result).getData();
        assertEquals(0, config.getCode());
        assertEquals(1, config.getPrivacyCode());
        assertEquals(1, config.getStartupList().size());
        long now = System.currentTimeMillis() / 1000;
        StartupConfigResponse.Startup splash = config.getStartupList().get(0);
        assertTrue(splash.getStartTime() <= now && now <= splash.getEndTime());
        assertEquals(3, splash.getShowCount());
        assertEquals("splash_own", config.getStartAdver().getSlot());
        assertEquals(8, config.getShortcuts().getList().size());
        assertTrue(config.getSearchUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void renewOffersTheNewerApkAndFeedbackIsStored() throws Exception {
        OblevelBrowserDataSource source = dataSource();
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> source.getUpdateInfo(continuation));
        UpdateResponse update = (UpdateResponse) ((Result2.Success<?>) result).getData();
        // The manifest's versionName 1.0.0 is sent; the data's newest is 1.1.0.
        assertEquals("1.1.0", update.getVersion());
        assertEquals("normal", update.getType());
        assertTrue(update.getFileUrl().endsWith("/browserapi/apk/browser-1.1.0.apk"));
        assertEquals(BrowserApiServers.md5(BrowserApiServers.apk("browser-1.1.0.apk")), update.getFileMd5());
        assertEquals(-1, BrowserApiServers.compareVersions("1.0.9", "1.0.10"));
        Object sentFeedback = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> source.sendFeedback("页面打不开", continuation));
        assertTrue(sentFeedback instanceof Result2.Success);
        assertTrue(BrowserApiServers.feedback.contains("页面打不开"));
        assertNotNull(update.getMessage());
    }

    @Test
    public void aDownloadedApkWhoseMd5IsGivenInCapitalsIsInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] apk = BrowserApiServers.apk("browser-1.1.0.apk");
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        Files.write(file.toPath(), apk);
        // FileProvider keeps the roots it read in an earlier test, under that test's storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        UpdateManager.INSTANCE.setUpdateBean(new UpdateBean(0, "ok", "1.1.0", "", BrowserApiServers.md5(apk).toUpperCase(),
                "", "normal", true, false, 2));
        UpdateManager.INSTANCE.verifyAndInstall(app, file, false);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
