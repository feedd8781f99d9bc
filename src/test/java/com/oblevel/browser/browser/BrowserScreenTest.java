package com.oblevel.browser.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.oblevel.browser.BrowserApplication;
import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.components.storage.OblevelHistoryStorage;
import com.oblevel.browser.data.database.DownloadManagerDatabase;
import com.oblevel.browser.data.database.OblevelBrowserDatabase;
import com.oblevel.browser.ext.ComponentsKt;
import com.oblevel.browser.settings.ClearDataTest;
import com.oblevel.browser.settings.DownloadFragment;
import com.oblevel.browser.ext.ContextKt;
import com.oblevel.browser.settings.AddStarFragment;
import com.oblevel.browser.settings.bean.BookMarkBean;
import com.oblevel.browser.view.BrowserMenuDialog;
import com.oblevel.browser.home.HomeFragment;
import com.oblevel.browser.home.HomeScreenTest;
import com.oblevel.browser.search.SearchFragment;
import com.oblevel.browser.search.SearchScreenTest;
import com.oblevel.browser.tabtray.TabsTrayFragment;

import mozilla.components.browser.engine.system.SystemEngineView;
import mozilla.components.browser.toolbar.BrowserToolbar;
import mozilla.components.feature.contextmenu.ext.DefaultSelectionActionDelegate;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;


import host.NullTextToast;
import host.WebViewHost;
import server.StubServer;

import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static com.oblevel.browser.search.SearchScreenTest.row;

/** The browser screen opened from the home screen, as its search box and shortcuts open it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToast.class)
public class BrowserScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        HomeScreenTest.splashDone();
    }

    /**
     * Some tests end in private mode, record visits or download: the settings, the database and the
     * download chain are held from one test's application, as a process would hold them.
     */
    @After
    public void tearDown() throws Exception {
        HomeScreenTest.forgetSettings();
        java.lang.reflect.Field database = OblevelBrowserDatabase.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        new SearchScreenTest().letGoOfDownloadSingletons();
    }

    /** The fragment the nav host shows now. */
    public static Fragment shown(HomeActivity activity) {
        return activity.getNavHost().getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The WebView the browser screen's engine view shows. */
    private static WebView shownWebView(HomeActivity activity) {
        SystemEngineView engineView = shown(activity).requireView().findViewById(R.id.engineView);
        assertNotNull(engineView.getSession());
        return engineView.getSession().j;
    }

    @Test
    public void aUrlAndASearchTermLoadInTheBrowserScreen() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);
        r.a.a.h.c sessions = ComponentsKt.getComponents(activity).getSessionManager();

        // a url, in a new tab as the home screen opens one
        String url = ServerConfig.BASE_URL + "/page.html";
        activity.loadSearchOrUrl(url, true, BrowserDirection.FromHome, false);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        assertEquals(R.id.browserFragment, activity.getNavHost().getNavController().getCurrentDestination().getId());
        assertTrue(shown(activity) instanceof BrowserFragment);
        r.a.a.h.b selected = sessions.s();
        assertEquals(url, selected.s());
        WebView webView = shownWebView(activity);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shown(activity).requireView().findViewById(R.id.bottomBar).isShown());

        // a search term, into the current tab: the default engine's url for it
        String expected = ComponentsKt.getComponents(activity).getSearchEngineManager().getValue()
                .getDefaultSearchEngine(activity).buildSearchUrl("天气 预报");
        // Robolectric's WebView keeps no history of its own: the two pages enter it as a real
        // WebView would enter them once loaded.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory(expected);
        activity.loadSearchOrUrl("天气 预报", false, BrowserDirection.FromGlobal, false);
        ShadowLooper.idleMainLooper();
        assertEquals(selected.z, sessions.s().z);
        assertEquals(expected, sessions.s().s());
        assertEquals(expected, shadowOf(shownWebView(activity)).getLastLoadedUrl());
        assertEquals(R.id.browserFragment, activity.getNavHost().getNavController().getCurrentDestination().getId());

        // back goes back in the session's history and stays on the browser screen
        assertTrue(sessions.s().getCanGoBack());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(url, shownWebView(activity).getUrl());
        assertEquals(R.id.browserFragment, activity.getNavHost().getNavController().getCurrentDestination().getId());
    }

    @Test
    public void theTabTrayListsTheOpenTabsAndClosesOne() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);
        r.a.a.h.c sessions = ComponentsKt.getComponents(activity).getSessionManager();
        activity.loadSearchOrUrl(ServerConfig.BASE_URL + "/one.html", true, BrowserDirection.FromHome, false);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        int open = sessions.t().size();
        assertTrue(open >= 2);

        activity.getNavHost().getNavController().navigate(R.id.action_global_tabTray);
        waitFor(() -> shown(activity) instanceof TabsTrayFragment);
        RecyclerView tray = shown(activity).requireView().findViewById(R.id.tabsTray);
        waitFor(() -> tray.getChildCount() == open);
        assertEquals(open, tray.getAdapter().getItemCount());

        java.util.List<String> before = new java.util.ArrayList<>();
        for (r.a.a.h.b session : sessions.t()) before.add(session.z);
        tray.getChildAt(0).findViewById(R.id.mozac_browser_tabstray_close).performClick();
        waitFor(() -> tray.getAdapter().getItemCount() == open - 1);
        assertEquals(open - 1, tray.getAdapter().getItemCount());
        assertEquals(open - 1, sessions.t().size());
        for (r.a.a.h.b session : sessions.t()) before.remove(session.z);
        assertEquals(1, before.size());
        assertEquals(open - 1, ComponentsKt.getComponents(activity).getStore().getG().a_4.size());
        for (r.a.a.i.c.j tab : ComponentsKt.getComponents(activity).getStore().getG().a_4) {
            assertTrue(!tab.getId().equals(before.get(0)));
        }
        assertEquals(R.id.tabs_tray_fragment, activity.getNavHost().getNavController().getCurrentDestination().getId());
    }

    /** Opens [url] in a new tab from home, as the home screen's shortcuts do; returns the browser screen. */
    public static BrowserFragment openPage(HomeActivity activity, String url) throws Exception {
        waitFor(() -> shown(activity) instanceof HomeFragment);
        activity.loadSearchOrUrl(url, true, BrowserDirection.FromHome, false);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        return (BrowserFragment) shown(activity);
    }

    private static PopupWindow longPressUrl(TextView url) {
        url.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void theToolbarShowsTheSearchTermsRefreshesAndPastes() throws Exception {
        HomeActivity activity = launchHome();
        BrowserFragment browser = openPage(activity, "天气");
        r.a.a.h.c sessions = ComponentsKt.getComponents(activity).getSessionManager();
        r.a.a.h.b tab = sessions.s();
        BrowserToolbar toolbar = browser.requireView().findViewById(R.id.toolbar);
        TextView url = (TextView) toolbar.getChildAt(0);
        assertEquals("天气", url.getText().toString()); // the tab's search terms rather than its url

        // the refresh action turns to stop while the tab loads; stop ends the load
        ImageButton refresh = toolbar.findViewById(R.id.toolbar_refresh);
        assertEquals(R.drawable.mozac_ic_arrow_clockwise_24, shadowOf(refresh.getDrawable()).getCreatedFromResId());
        tab.setLoading(true);
        assertEquals(R.drawable.mozac_ic_stop, shadowOf(refresh.getDrawable()).getCreatedFromResId());
        refresh.performClick();
        assertTrue(!tab.getLoading());
        assertEquals(R.drawable.mozac_ic_arrow_clockwise_24, shadowOf(refresh.getDrawable()).getCreatedFromResId());

        // long press: copy puts the tab's url on the clipboard
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        PopupWindow popup = longPressUrl(url);
        popup.getContentView().findViewById(R.id.copy).performClick();
        assertEquals(tab.s(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // paste and go loads the clipboard's link in the tab
        String link = ServerConfig.BASE_URL + "/web/news";
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        longPressUrl(url).getContentView().findViewById(R.id.paste_and_go).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tab.z, sessions.s().z);
        assertEquals(link, sessions.s().s());
        assertEquals(link, url.getText().toString());

        // paste opens the search screen with the text in its box
        longPressUrl(url).getContentView().findViewById(R.id.paste).performClick();
        waitFor(() -> shown(activity) instanceof SearchFragment);
        BrowserToolbar searchToolbar = shown(activity).requireView().findViewById(R.id.toolbar);
        assertEquals(link, searchToolbar.getEdit().e.e.getText().toString());
    }

    @Test
    public void theTabCounterCountsTheModesTabsAndOpensTheTrayAndHomeGoesHome() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);
        // from the search screen: the browser takes its place
        activity.getNavHost().getNavController().navigate(new app.home.HomeToSearchDirections(null, false, null, null));
        waitFor(() -> shown(activity) instanceof SearchFragment);
        activity.loadSearchOrUrl(ServerConfig.BASE_URL + "/one.html", true, BrowserDirection.FromSearch, false);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        assertEquals(R.id.homeFragment, activity.getNavHost().getNavController().getPreviousBackStackEntry().getDestination().getId());

        View bar = shown(activity).requireView().findViewById(R.id.bottomBar);
        TextView counter = bar.findViewById(R.id.counter_text);
        int normalTabs = 0;
        for (r.a.a.h.b session : ComponentsKt.getComponents(activity).getSessionManager().t()) if (!session.x) normalTabs++;
        assertEquals(String.valueOf(normalTabs), counter.getText().toString());

        openTray(activity);
        activity.onBackPressed();
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        shown(activity).requireView().findViewById(R.id.home).performClick();
        waitFor(() -> shown(activity) instanceof HomeFragment);
        assertEquals(R.id.homeFragment, activity.getNavHost().getNavController().getCurrentDestination().getId());
    }

    private static RecyclerView openTray(HomeActivity activity) throws Exception {
        shown(activity).requireView().findViewById(R.id.tabCounter).performClick();
        waitFor(() -> shown(activity) instanceof TabsTrayFragment);
        RecyclerView tray = shown(activity).requireView().findViewById(R.id.tabsTray);
        waitFor(() -> tray.getChildCount() > 0);
        return tray;
    }

    @Test
    public void aTabPickedInTheTrayShowsItsPageOrTheHomePage() throws Exception {
        HomeActivity activity = launchHome();
        r.a.a.h.c sessions = ComponentsKt.getComponents(activity).getSessionManager();
        String first = ServerConfig.BASE_URL + "/one.html";
        openPage(activity, first);
        r.a.a.h.b firstTab = sessions.s();
        openPage(activity, ServerConfig.BASE_URL + "/two.html");

        row(openTray(activity), first).performClick();
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        assertEquals(firstTab.z, sessions.s().z);
        assertEquals(first, shadowOf(shownWebView(activity)).getLastLoadedUrl());

        row(openTray(activity), "首页").performClick(); // the blank tab the app starts with
        waitFor(() -> shown(activity) instanceof HomeFragment);
        assertEquals("", sessions.s().s());
    }

    @Test
    public void theTrayClosesAllTabsKeepsItsLimitAndSwitchesToPrivate() throws Exception {
        HomeActivity activity = launchHome();
        r.a.a.h.c sessions = ComponentsKt.getComponents(activity).getSessionManager();
        openPage(activity, ServerConfig.BASE_URL + "/one.html");
        View tray = openTray(activity).getRootView();

        // close all: one blank normal tab is left, in the tray
        shown(activity).requireView().findViewById(R.id.closeAllTab).performClick();
        waitFor(() -> sessions.t().size() == 1);
        assertEquals("", sessions.s().s());
        assertTrue(shown(activity) instanceof TabsTrayFragment);

        // at 8 tabs of a mode the new-tab button refuses
        for (int i = 0; i < 7; i++) ComponentsKt.getComponents(activity).getTabsUseCases().b().invoke("", false, true, null, mozilla.components.concept.engine.EngineSession.a.none(), false, mozilla.components.browser.state.state.SessionState.Source.NEW_TAB);
        shown(activity).requireView().findViewById(R.id.newTab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(8, sessions.t().size());
        assertEquals("您打开的窗口太多了，请关闭一些再试一次~", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the private side has no tab: one is made for it, and home opens in private mode
        shown(activity).requireView().findViewById(R.id.modeSwitch).performClick();
        assertTrue(shown(activity).requireView().findViewById(R.id.privateModeGroup).isShown());
        waitFor(() -> shown(activity) instanceof HomeFragment);
        assertTrue(activity.getBrowsingModeManager().getBrowsingMode().isPrivate());
        assertTrue(sessions.s().x);
    }

    @Test
    public void theMenusModeSwitchMovesToATabOfTheNewMode() throws Exception {
        HomeActivity activity = launchHome();
        r.a.a.h.c sessions = ComponentsKt.getComponents(activity).getSessionManager();
        BrowserFragment browser = openPage(activity, ServerConfig.BASE_URL + "/one.html");
        r.a.a.h.b normal = sessions.s();
        browser.onToggleClick();
        waitFor(() -> shown(activity) instanceof HomeFragment); // a new private tab is the home page
        assertTrue(activity.getBrowsingModeManager().getBrowsingMode().isPrivate());
        assertTrue(sessions.s().x);

        activity.loadSearchOrUrl(ServerConfig.BASE_URL + "/two.html", false, BrowserDirection.FromHome, false);
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        assertTrue(sessions.s().x);
        ((BrowserFragment) shown(activity)).onToggleClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!activity.getBrowsingModeManager().getBrowsingMode().isPrivate());
        assertEquals(normal.z, sessions.s().z); // the normal tab left before, still in the browser
        assertTrue(shown(activity) instanceof BrowserFragment);
    }

    @Test
    public void selectedTextOnAPageIsShared() throws Exception {
        HomeActivity activity = launchHome();
        openPage(activity, ServerConfig.BASE_URL + "/one.html");
        SystemEngineView engineView = shown(activity).requireView().findViewById(R.id.engineView);
        // as the engine does for the text-selection menu's action
        engineView.getSelectionActionDelegate().performAction(DefaultSelectionActionDelegate.SHARE, "选中的文字");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("选中的文字", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theMenuItemsDoWhatTheirWordsSayForThePage() throws Exception {
        HomeActivity activity = launchHome();
        String url = ServerConfig.BASE_URL + "/one.html";
        BrowserFragment browser = openPage(activity, url);
        androidx.navigation.NavController nav = activity.getNavHost().getNavController();
        browser.requireView().findViewById(R.id.menu).performClick();
        BrowserMenuDialog menu = browser.getMenuDialog();
        assertEquals("夜间模式", ((TextView) menu.findViewById(R.id.menu_bookmark)).getText().toString());
        assertEquals("退出", ((TextView) menu.findViewById(R.id.menu_copy)).getText().toString());
        assertEquals("反馈", ((TextView) menu.findViewById(R.id.menu_settings)).getText().toString());

        // add bookmark: the sheet for the page, whose edit opens the bookmark's editor
        menu.findViewById(R.id.menu_primary).performClick();
        ShadowLooper.idleMainLooper();
        AddStarFragment sheet = (AddStarFragment) browser.getChildFragmentManager().getFragments().get(0);
        assertEquals(url, ((TextView) sheet.requireView().findViewById(R.id.title)).getText().toString());
        // as the system recreates it, with no arguments, the sheet is for the same page
        AddStarFragment recreated = (AddStarFragment) browser.getChildFragmentManager().getFragmentFactory()
                .instantiate(AddStarFragment.class.getClassLoader(), AddStarFragment.class.getName());
        recreated.show(browser.getChildFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        assertEquals(url, ((TextView) recreated.requireView().findViewById(R.id.title)).getText().toString());
        recreated.dismiss();
        sheet.requireView().findViewById(R.id.star_edit).performClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.editStar);
        BookMarkBean bookmark = nav.getCurrentBackStackEntry().getArguments().getParcelable("mSession");
        assertEquals(url, bookmark.getUrl());
        nav.popBackStack();
        menu.dismiss();

        // share: the share sheet, whose copy puts the page's url on the clipboard
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        browser.onShareClick();
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.shareMenu);
        ShadowDialog.getLatestDialog().findViewById(R.id.copyLink).performClick();
        assertEquals(url, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        waitFor(() -> nav.getCurrentDestination().getId() == R.id.browserFragment);

        browser.onSecondaryClick();
        assertEquals(R.id.feedback, nav.getCurrentDestination().getId());
        nav.popBackStack();
        browser.onDownloadClick();
        assertEquals(R.id.download, nav.getCurrentDestination().getId());
    }

    @Test
    public void theMenusExitClosesTheApp() throws Exception {
        HomeActivity activity = launchHome();
        BrowserFragment browser = openPage(activity, ServerConfig.BASE_URL + "/one.html");
        browser.requireView().findViewById(R.id.menu).performClick();
        browser.getMenuDialog().findViewById(R.id.menu_copy).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withOpenLastPageOnTheNextLaunchShowsTheLastPage() throws Exception {
        ContextKt.settings(RuntimeEnvironment.getApplication()).setShouldFollowDeviceTheme(true);
        HomeActivity activity = launchHome();
        String url = ServerConfig.BASE_URL + "/one.html";
        openPage(activity, url);
        Thread.sleep(2500); // the session storage saves at most every 2 s

        // a new process: new components, which restore the saved sessions
        BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
        java.lang.reflect.Field components = BrowserApplication.class.getDeclaredField("components$delegate");
        components.setAccessible(true);
        components.set(app, kotlin.LazyKt.lazy(() -> new app.browser.AppComponents(app)));
        HomeActivity next = launchHome();
        waitFor(() -> shown(next) instanceof BrowserFragment);
        assertEquals(url, ComponentsKt.getComponents(next).getSessionManager().s().s());
        assertEquals(url, shadowOf(shownWebView(next)).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = WebViewHost.class)
    public void aVisitedPageShowsItsTitleAndEntersTheHistoryAndAnUnreachableHostShowsTheErrorPage() throws Exception {
        HomeActivity activity = launchHome();
        String url = ServerConfig.BASE_URL + "/web/news";
        BrowserFragment browser = openPage(activity, url);
        TextView shownUrl = (TextView) ((BrowserToolbar) browser.requireView().findViewById(R.id.toolbar)).getChildAt(0);
        waitFor(() -> "news".contentEquals(shownUrl.getText())); // the page's title
        assertEquals("news", shownUrl.getText().toString());
        OblevelHistoryStorage history = ComponentsKt.getComponents(activity).getHistoryStorage();
        String visit = "a_4=" + url + ", b=news,"; // the visit, with the page's title
        waitFor(() -> visits(history).contains(visit));
        assertTrue(visits(history), visits(history).contains(visit));

        activity.loadSearchOrUrl("http://unreachable.invalid/", false, BrowserDirection.FromGlobal, false);
        waitFor(() -> shadowOf(shownWebView(activity)).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(shownWebView(activity)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(activity.getString(R.string.mozac_browser_errorpages_unknown_host_title)));
    }

    private static String visits(OblevelHistoryStorage history) {
        try {
            return ClearDataTest.visits(history).toString();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    @Config(shadows = WebViewHost.class)
    public void aServedFileDownloadsIntoTheDownloadsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SearchScreenTest.downloadsOnWifi(app);
        HomeActivity activity = launchHome();
        openPage(activity, ServerConfig.BASE_URL + "/web/files/notes.bin");
        // the download manager's permissions are asked for first
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        shown(activity).onRequestPermissionsResult(1, asked, granted);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.bin");
        waitFor(() -> file.length() > 0 && DownloadManagerDatabase.Companion.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT status FROM download_item WHERE fileName = ?", new Object[]{"notes.bin"}).moveToFirst());
        assertEquals("placeholder file notes.bin\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        activity.getNavHost().getNavController().navigate(R.id.action_global_download_menu);
        waitFor(() -> shown(activity) instanceof DownloadFragment);
        RecyclerView list = shown(activity).requireView().findViewById(R.id.download_data);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
