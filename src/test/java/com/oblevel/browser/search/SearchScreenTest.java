package com.oblevel.browser.search;

import static com.oblevel.browser.browser.BrowserScreenTest.shown;
import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.browser.BrowserDirection;
import com.oblevel.browser.browser.BrowserFragment;
import com.oblevel.browser.ext.ComponentsKt;
import com.oblevel.browser.home.HomeFragment;
import com.oblevel.browser.home.HomeScreenTest;
import com.oblevel.browser.view.SearchEditText;

import mozilla.components.browser.toolbar.BrowserToolbar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.mozac_browser_awesomebar_title);
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static String searchUrl(HomeActivity activity, String terms) {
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
}
