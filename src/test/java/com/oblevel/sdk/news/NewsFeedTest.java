package com.oblevel.sdk.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;

import com.oblevel.sdk.news.data.bean.BaseBean;
import com.oblevel.sdk.news.data.bean.NewsBean;
import com.oblevel.sdk.news.data.bean.TabBean;
import com.oblevel.sdk.news.ui.SubNewsViewModel;
import com.oblevel.sdk.news.ui.SubNewsViewModel.LoadStatus;
import com.oblevel.sdk.news.ui.SubNewsViewModel.LoadStatusInfo;
import com.oblevel.sdk.news.utils.SdkAppInstance;
import com.oblevel.sdk.news.utils.SdkConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** The news SDK against the server replacement: config, feed pages through SubNewsViewModel, a failing server. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void initSdk() throws Exception {
        // The manifest carries no versionName; the SDK's device info sends it.
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        com.oblevel.browser.AppInstance.applicationContext = app; // as the app sets it before the SDK starts
        OblevelNewsSdk.init(app, "oblevel-news-app", "oblevel-news-key");
        OblevelNewsSdk.requestSdkConfig();
        LiveData<SdkConfig> config = SdkAppInstance.INSTANCE.getAppViewModel().getSdkConfigLiveData();
        for (int i = 0; i < 200 && (config.getValue() == null
                || config.getValue().getGetConfigStatus() != SdkConfig.GetConfigStatus.SUCCESS); i++) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
    }

    private static TabBean tab(String type, String channel) {
        for (TabBean tab : SdkConfig.Companion.getTabConfig(type)) {
            if (tab.getChannel().equals(channel)) return tab;
        }
        throw new AssertionError("no tab " + channel);
    }

    /** Runs init (first) or loadMore and waits for the load status it posts. */
    private static LoadStatusInfo load(SubNewsViewModel vm, Activity activity, boolean first) throws InterruptedException {
        LoadStatusInfo before = vm.getMLoadStatus().getValue();
        if (first) vm.init(activity); else vm.loadMore(activity);
        for (int i = 0; i < 200 && vm.getMLoadStatus().getValue() == before; i++) step();
        step();
        return vm.getMLoadStatus().getValue();
    }

    private static List<String> titles(SubNewsViewModel vm) {
        List<String> titles = new ArrayList<>();
        for (BaseBean bean : vm.getMNewsInfo().getValue().getList()) titles.add(((NewsBean) bean).getTitle());
        return titles;
    }

    @Test
    public void theConfigRequestFillsTheChannelList() {
        List<TabBean> news = SdkConfig.Companion.getTabConfig("news");
        assertNotNull(news);
        List<String> names = new ArrayList<>();
        for (TabBean tab : news) names.add(tab.getTitle());
        assertEquals(List.of("推荐", "本地", "娱乐", "头条", "热点"), names);
        assertEquals(NewsBean.NewsSource.BAIDU, news.get(0).getNewsSource());
        assertEquals(2, SdkConfig.Companion.getTabConfig("video").size());
    }

    @Test
    public void ownServerPagesLoadUntilNoMore() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SubNewsViewModel vm = new SubNewsViewModel(null);
        vm.setMTabBean(tab("news", "1022"));
        assertEquals(LoadStatus.REFRESH_SUCCESS, load(vm, activity, true).getStatus());
        assertEquals(10, titles(vm).size());
        assertEquals("推荐新闻 1", titles(vm).get(0));
        assertEquals(LoadStatus.LOAD_MORE_SUCCESS, load(vm, activity, false).getStatus());
        assertEquals("推荐新闻 20", titles(vm).get(19));
        assertEquals(LoadStatus.LOAD_MORE_SUCCESS, load(vm, activity, false).getStatus());
        assertEquals(25, titles(vm).size());
        assertEquals(LoadStatus.LOAD_MORE_NO_MORE, load(vm, activity, false).getStatus());
        assertEquals(25, titles(vm).size());
    }

    @Test
    public void bytedanceStreamReportsHasMoreUntilItsLastPage() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SubNewsViewModel vm = new SubNewsViewModel(null);
        vm.setMTabBean(tab("news", "__all__"));
        LoadStatusInfo first = load(vm, activity, true);
        assertEquals(LoadStatus.REFRESH_SUCCESS, first.getStatus());
        assertTrue(first.getHasMore());
        assertEquals("头条新闻 1", titles(vm).get(0));
        assertTrue(load(vm, activity, false).getHasMore());
        LoadStatusInfo last = load(vm, activity, false);
        assertEquals(LoadStatus.LOAD_MORE_SUCCESS, last.getStatus());
        assertFalse(last.getHasMore());
        assertEquals(23, titles(vm).size());
    }

    @Test
    public void videoDurationsShowTheHourFromTheFirstHour() {
        assertEquals("01:00:00", com.oblevel.sdk.news.utils.TimeUtil.INSTANCE.formatTimeS(3600));
    }

    @Test
    public void aFailingServerGivesTheNetworkErrorResult() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SubNewsViewModel vm = new SubNewsViewModel(null);
        vm.setMTabBean(tab("news", "1001"));
        StubServer.stop();
        try {
            assertEquals(LoadStatus.REFRESH_FAILED, load(vm, activity, true).getStatus());
        } finally {
            StubServer.start();
        }
    }
}
