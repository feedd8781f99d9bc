package com.oblevel.browser.search;

import static com.oblevel.browser.browser.BrowserScreenTest.shown;
import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.telephony.TelephonyManager;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.components.downloads.OblevelDownloadManager;
import com.oblevel.browser.browser.BrowserDirection;
import com.oblevel.browser.browser.BrowserFragment;
import com.oblevel.browser.data.bean.DownloadStatus;
import com.oblevel.browser.data.database.DownloadManagerDatabase;
import com.oblevel.browser.ext.ComponentsKt;
import com.oblevel.browser.home.HomeFragment;
import com.oblevel.browser.home.HomeScreenTest;
import com.oblevel.browser.utils.WashAppManager;
import com.oblevel.browser.view.SearchEditText;

import app.storage.DownloadDataSource;

import com.liulishuo.okdownload.OkDownloadProvider;

import mozilla.components.browser.toolbar.BrowserToolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.NullTextToast;
import server.BrowserApiServers;
import server.StubServer;

/** The search screen as the home screen's search box opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        HomeScreenTest.splashDone();
        letGoOfDownloadSingletons();
    }

    /** The download chain's singletons keep the application and database of the test that made them. */
    @After
    public void letGoOfDownloadSingletons() throws Exception {
        Class<?>[] owners = {OblevelDownloadManager.class, WashAppManager.class, DownloadDataSource.class, DownloadManagerDatabase.class};
        for (Class<?> owner : owners) {
            Field instance = owner.getDeclaredField(owner == DownloadManagerDatabase.class ? "INSTANCE" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Taps the news tab's search box; returns the hot word it shows as its hint. */
    private static String openSearch(HomeActivity activity) throws Exception {
        waitFor(() -> shown(activity) instanceof HomeFragment);
        SearchEditText box = shown(activity).requireView().findViewById(R.id.search_edit_text);
        String hint = box.getHintText();
        box.findViewById(R.id.input_url_search_container).performClick();
        waitFor(() -> shown(activity) instanceof SearchFragment);
        assertEquals(R.id.searchFragment, activity.getNavHost().getNavController().getCurrentDestination().getId());
        return hint;
    }

    private static EditText searchBox(HomeActivity activity) {
        BrowserToolbar toolbar = shown(activity).requireView().findViewById(R.id.toolbar);
        return toolbar.getEdit().e.e;
    }

    /** The row showing [text] as its title or one of its chips. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (text.contentEquals(((TextView) view).getText())) return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The download manager's provider started, the public folders in place and storage free, on a wifi connection. */
    public static void downloadsOnWifi(Application app) {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // as the system starts the manifest's providers
        // public folders under the external storage root, as on a device (the installer's file provider maps that root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // the device's storage, half of it free
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
    }

    public static String searchUrl(HomeActivity activity, String terms) {
        return ComponentsKt.getComponents(activity).getSearchEngineManager().getValue()
                .getDefaultSearchEngine(activity).buildSearchUrl(terms);
    }

    @Test
    public void typedTermsGetTheEngineSuggestionsAndAPickedOneIsSearched() throws Exception {
        HomeActivity activity = launchHome();
        openSearch(activity);
        searchBox(activity).setText("天气");
        RecyclerView list = shown(activity).requireView().findViewById(R.id.awesomeBar);
        // the engine's answer: the terms themselves, then the phrases with them
        waitFor(() -> row(list, "天气") != null);
        assertNotNull(row(list, "天气预报"));

        row(list, "天气预报").performClick();
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        assertEquals(searchUrl(activity, "天气预报"), ComponentsKt.getComponents(activity).getSessionManager().s().s());
    }

    @Test
    public void aCopiedLinkIsOfferedAndLoadsOnTap() throws Exception {
        String link = ServerConfig.BASE_URL + "/web/news";
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", link));
        HomeActivity activity = launchHome();
        openSearch(activity);
        RecyclerView list = shown(activity).requireView().findViewById(R.id.awesomeBar);
        waitFor(() -> row(list, link) != null);
        row(list, link).performClick();
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        assertEquals(link, ComponentsKt.getComponents(activity).getSessionManager().s().s());
    }

    @Test
    public void aCommittedUrlOpensAndAnEmptyCommitSearchesTheHotWord() throws Exception {
        HomeActivity activity = launchHome();
        openSearch(activity);
        String url = ServerConfig.BASE_URL + "/web/news";
        searchBox(activity).setText(url);
        searchBox(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        r.a.a.h.c sessions = ComponentsKt.getComponents(activity).getSessionManager();
        assertEquals(url, sessions.s().s());

        activity.getNavHost().getNavController().popBackStack(R.id.homeFragment, false);
        String hotWord = openSearch(activity);
        assertTrue(!hotWord.isEmpty());
        searchBox(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        assertEquals(searchUrl(activity, hotWord), sessions.s().s());
    }

    @Test
    public void theBrowserToolbarOpensSearchForTheCurrentTab() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);
        String url = ServerConfig.BASE_URL + "/web/news";
        activity.loadSearchOrUrl(url, true, BrowserDirection.FromHome, false);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        r.a.a.h.b tab = ComponentsKt.getComponents(activity).getSessionManager().s();
        BrowserToolbar browserToolbar = shown(activity).requireView().findViewById(R.id.toolbar);
        browserToolbar.getChildAt(0).performClick(); // the url display
        waitFor(() -> shown(activity) instanceof SearchFragment);
        assertEquals(url, searchBox(activity).getText().toString());

        searchBox(activity).setText("健康");
        searchBox(activity).onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        r.a.a.h.b selected = ComponentsKt.getComponents(activity).getSessionManager().s();
        assertEquals(tab.z, selected.z);
        assertEquals(searchUrl(activity, "健康"), selected.s());
    }

    @Test
    @Config(shadows = NullTextToast.class)
    public void anAppSearchResultDownloadsTheWashAppAndOpensTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei(0, "860000000000001");
        downloadsOnWifi(app);
        HomeActivity activity = launchHome();
        openSearch(activity);
        searchBox(activity).setText("计算器"); // a key of the served app-search map
        RecyclerView list = shown(activity).requireView().findViewById(R.id.awesomeBar);
        waitFor(() -> row(list, "简单好用的计算器") != null); // the app's row: its star, brief and size

        row(list, "简单好用的计算器").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        byte[] apk = BrowserApiServers.apk("calculator_wash.apk");
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(text.getText().toString().contains(apk.length + ".00B")); // the wash server's file size
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shown(activity).onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(app.getString(R.string.connect_download_wifi), ShadowToast.getTextOfLatestToast());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "计算器.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Cursor rows = DownloadManagerDatabase.Companion.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT status FROM download_item WHERE fileName = ?", new Object[]{"计算器.apk"});
        assertTrue(rows.moveToFirst());
        assertEquals(DownloadStatus.COMPLETED.ordinal(), rows.getInt(0));
        String downUrl = ServerConfig.url("browserapi") + "/apk/calculator_wash.apk";
        waitFor(() -> StubServer.pings.toString().contains("POST /wash/downloaded {\"url\":\"" + downUrl));
        assertTrue(StubServer.pings.toString().contains("POST /wash/exposure {\"url\":\"" + downUrl));
        assertTrue(StubServer.pings.toString().contains("POST /wash/click {\"url\":\"" + downUrl));

        // a second app is downloaded and installed alone: the first choice was queued once
        searchBox(activity).setText("记事本");
        waitFor(() -> row(list, "随手记录") != null);
        row(list, "随手记录").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != text);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shown(activity).onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        List<String> installed = new ArrayList<>();
        for (int i = 0; i < 150; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) installed.add(next.getData().getPath());
        }
        assertEquals(1, installed.size());
        assertTrue(installed.get(0).endsWith("记事本.apk"));
    }
}
