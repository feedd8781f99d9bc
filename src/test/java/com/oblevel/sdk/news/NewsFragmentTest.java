package com.oblevel.sdk.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.oblevel.sdk.news.ui.NewsFragment;
import com.oblevel.sdk.news.view.FlycoTabLayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** NewsFragment in a host activity: the configured channels as tabs, the first channel's first page listed. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void showsTheConfiguredChannelsAndTheFirstChannelsFirstPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        com.oblevel.browser.AppInstance.applicationContext = app; // as the app sets it before the SDK starts
        OblevelNewsSdk.init(app, "oblevel-news-app", "oblevel-news-key");
        OblevelNewsSdk.requestSdkConfig();

        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        NewsFragment fragment = NewsFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.requireView();
        SlidingTabLayout tabs = root.findViewById(R.id.tab_layout);
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list == null || list.getChildCount() < 2); i++) { // the footer alone shows first
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            list = root.findViewById(R.id.sub_recyclerView);
        }

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleView(i).getText().toString());
        assertEquals(List.of("推荐", "本地", "娱乐", "头条", "热点"), titles);
        assertEquals(View.VISIBLE, root.findViewById(R.id.top).getVisibility());

        assertNotNull(list);
        assertEquals(10 + 1, list.getAdapter().getItemCount()); // the page and the list's footer
        TextView first = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("推荐新闻 1", first.getText().toString());
        assertTrue(list.getChildCount() > 1);
    }
}
