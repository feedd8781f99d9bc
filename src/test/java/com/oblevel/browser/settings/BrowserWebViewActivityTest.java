package com.oblevel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblevel.browser.AppInstance;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;
import com.oblevel.browser.data.database.OblevelBrowserDatabase;
import com.oblevel.sdk.news.OblevelNewsSdk;
import com.oblevel.sdk.news.data.bean.SimpleNewsBean;

import app.data.dao.ReadHistoryDao;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.oblevel.browser.home.HomeScreenTest;
import host.NullTextToast;
import server.StubServer;

/**
 * The article page as a feed item opens it: loads the URL, records the read, and the star toggles the
 * favourite; its share sheet; its warning for a video on mobile data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToast.class)
public class BrowserWebViewActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void loadsTheArticleRecordsTheReadAndTheStarTogglesTheFavourite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = app;
        OblevelNewsSdk.init(app, "oblevel-news-app", "oblevel-news-key");
        String url = ServerConfig.url("feedsdk") + "/news/1022-1.html?from=feed";
        SimpleNewsBean news = new SimpleNewsBean("1022-1", "推荐新闻 1", "摘要", "来源", url, url, List.of(), false, false);

        BrowserWebViewActivity.Companion.launch(app, news);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        BrowserWebViewActivity activity = Robolectric.buildActivity(BrowserWebViewActivity.class, intent).setup().get();
        ReadHistoryDao dao = OblevelBrowserDatabase.Companion.getInstance(app).readHistoryFavoriteDao();
        BrowserWebViewViewModel viewModel = new androidx.lifecycle.ViewModelProvider(activity).get(BrowserWebViewViewModel.class);

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
        waitFor(() -> history(dao, "1022-1") != null);
        assertEquals("推荐新闻 1", history(dao, "1022-1").getTitle());
        waitFor(() -> viewModel.getFavoriteStatus().getValue() != null);

        activity.findViewById(R.id.star).performClick();
        waitFor(() -> favourite(dao, "1022-1") != null);
        assertEquals(url, favourite(dao, "1022-1").getDetailUrl());
        waitFor(() -> viewModel.getFavoriteStatus().getValue().isFavorite);

        activity.findViewById(R.id.star).performClick();
        waitFor(() -> favourite(dao, "1022-1") == null);
        assertNull(favourite(dao, "1022-1"));
    }

    /** The article page as a feed item opens it, for the video channel's first item. */
    private static BrowserWebViewActivity open(boolean video) {
        Application app = RuntimeEnvironment.getApplication();
        String url = ServerConfig.url("feedsdk") + "/news/1057-1.html?from=feed";
        SimpleNewsBean news = new SimpleNewsBean("1057-1", "视频新闻 1", "摘要", "来源", url, url, List.of(), video, false);
        BrowserWebViewActivity.Companion.launch(app, news);
        return Robolectric.buildActivity(BrowserWebViewActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theShareSheetListsTheTargetsOfTheIdsTheAppsStartSets() throws Exception {
        HomeScreenTest.splashDone();
        BrowserWebViewActivity activity = open(false);
        activity.findViewById(R.id.share).performClick();
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_app);
        assertEquals(2, targets.getAdapter().getItemCount()); // WeChat friends and moments
    }

    @Test
    public void aVideoOnMobileDataWarnsOfItsCost() throws Exception {
        HomeScreenTest.splashDone();
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        BrowserWebViewActivity activity = open(true);
        assertEquals(activity.getString(R.string.article_lte), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAnArticleBackClosesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = app;
        BrowserWebViewActivity activity = Robolectric.buildActivity(BrowserWebViewActivity.class,
                new Intent(app, BrowserWebViewActivity.class)).setup().get();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static com.oblevel.browser.data.bean.ReadHistoryEntity history(ReadHistoryDao dao, String id) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.getReadHistory(id, c));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static com.oblevel.browser.data.bean.ReadFavoriteEntity favourite(ReadHistoryDao dao, String id) {
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.getReadFavorite(id, c));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
