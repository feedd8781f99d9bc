package com.oblevel.browser.home;

import static com.oblevel.browser.browser.BrowserScreenTest.shown;
import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static com.oblevel.browser.home.HomeSearchBarTest.selectedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.browser.BrowserFragment;
import com.oblevel.browser.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's shortcut grid: a tap opens the shortcut's site, a long press the search screen. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutGridTest extends AfterSplash {

    /** The first page of the grid, once the home screen has laid it out. */
    private static GridView firstPage(HomeActivity activity) throws InterruptedException {
        waitFor(() -> shown(activity) instanceof HomeFragment);
        NewsTabFragment news = (NewsTabFragment) ((HomeFragment) shown(activity)).getTabFragments().get(0);
        waitFor(() -> !news.getViews().isEmpty() && ((GridView) news.getViews().get(0)).getChildCount() > 0);
        return (GridView) news.getViews().get(0);
    }

    @Test
    public void aShortcutOpensItsSite() throws Exception {
        HomeActivity activity = launchHome();
        GridView grid = firstPage(activity);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        waitFor(() -> shown(activity) instanceof BrowserFragment);
        assertEquals(config.getShortcuts().getList().get(0).getSchema(), selectedUrl(activity));
    }

    @Test
    public void aLongPressOnAShortcutOpensTheSearchScreen() throws Exception {
        HomeActivity activity = launchHome();
        GridView grid = firstPage(activity);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        waitFor(() -> shown(activity) instanceof SearchFragment);
        assertTrue(shown(activity) instanceof SearchFragment);
    }
}
