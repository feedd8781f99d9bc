package com.oblevel.browser.home;

import static com.oblevel.browser.browser.BrowserScreenTest.shown;
import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.shownTexts;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static com.oblevel.browser.search.SearchScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;
import com.oblevel.sdk.news.ui.NewsPagerAdapter;
import com.oblevel.sdk.news.view.FlycoTabLayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's news feed: a channel's feed-ad rows, the Baidu content channel's items, dislike. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AfterSplash {

    /** Taps the feed's channel tab at [index] and returns that channel's page once it lists [text]. */
    private static View channel(HomeActivity activity, int index, String text) throws InterruptedException {
        waitFor(() -> shown(activity) instanceof HomeFragment);
        NewsTabFragment news = (NewsTabFragment) ((HomeFragment) shown(activity)).getTabFragments().get(0);
        waitFor(() -> news.getNewsFragment() != null && news.getNewsFragment().getView() != null);
        View feed = news.getNewsFragment().requireView();
        SlidingTabLayout tabs = feed.findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() > index);
        View tab = tabs.getTitleView(index);
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        ViewPager pager = feed.findViewById(R.id.view_pager);
        Fragment page = ((NewsPagerAdapter) pager.getAdapter()).getItem(index);
        waitFor(() -> page.getView() != null && shownTexts(page.getView()).contains(text));
        return page.requireView();
    }

    @Test
    public void aChannelWithAFeedAdSlotListsTheAdLayersRows() throws Exception {
        View page = channel(launchHome(), 4, "Channel 1080 page 1 item 1");
        waitFor(() -> shownTexts(page).contains("信息流广告 1"));
        assertNotNull(row(page.findViewById(R.id.sub_recyclerView), "信息流广告 1"));
    }

    @Test
    public void aBaiduContentItemOpensItsPageInTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity activity = launchHome();
        View page = channel(activity, 4, "Channel 1080 page 1 item 1");
        while (shadowOf(app).getNextStartedActivity() != null) { } // what the start opened
        row(page.findViewById(R.id.sub_recyclerView), "Channel 1080 page 1 item 1").performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(ServerConfig.url("web") + "/cpu-1080-1-1", opened.getDataString());
        assertEquals(app.getPackageName(), opened.getPackage());
    }

    @Test
    public void dislikeWithAReasonRemovesTheItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View page = channel(launchHome(), 0, "推荐新闻 1");
        row(page.findViewById(R.id.sub_recyclerView), "推荐新闻 1").findViewById(R.id.close_item).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView reasons = popup.getContentView().findViewById(R.id.recycler_view);
        waitFor(() -> reasons.getChildCount() > 0);
        TextView first = reasons.getChildAt(0).findViewById(R.id.tv_reason);
        assertEquals("看过了", first.getText().toString());
        first.performClick();
        popup.getContentView().findViewById(R.id.submit).performClick();
        waitFor(() -> !shownTexts(page).contains("推荐新闻 1"));
        assertFalse(shownTexts(page).contains("推荐新闻 1"));
        assertTrue(shownTexts(page).contains("推荐新闻 2"));
    }
}
