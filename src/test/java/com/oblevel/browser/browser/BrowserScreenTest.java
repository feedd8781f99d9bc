package com.oblevel.browser.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.ext.ComponentsKt;
import com.oblevel.browser.home.HomeFragment;
import com.oblevel.browser.home.HomeScreenTest;
import com.oblevel.browser.tabtray.TabsTrayFragment;


import mozilla.components.browser.engine.system.SystemEngineView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;

/** The browser screen opened from the home screen, as its search box and shortcuts open it. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        HomeScreenTest.splashDone();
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
}
