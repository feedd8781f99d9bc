package com.oblevel.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;

import app.browser.ui.ad.AppSettings;
import app.browser.ui.ad.SdkInitializer;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.AppViewModel;
import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.data.model.StartupConfigResponse;
import com.oblevel.browser.utils.Preference;
import com.oblevel.browser.view.BrowserMenuDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Lazy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home screen as the splash opens it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AfterSplash {

    /** The settings and the session preferences are held from the first test's application, as a process would hold them. */
    public static void forgetSettings() throws Exception {
        Field settings = AppSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
        Field session = Preference.class.getDeclaredField("sharedPreferences$delegate");
        session.setAccessible(true);
        Lazy<?> sessionPreferences = (Lazy<?>) session.get(null);
        if (sessionPreferences.isInitialized()) ((SharedPreferences) sessionPreferences.getValue()).edit().clear().commit();
    }

    /**
     * What the splash does before it opens the home screen: the agreement accepted and stored, the
     * SDKs started through SdkInitializer (news SDK and its config, ad layer, push, then the
     * startup config request), the agreement version stored from the config. BrowserApplication
     * (the manifest's) has set the contexts and the app view model.
     */
    @SuppressWarnings("unchecked")
    public static StartupConfigResponse splashDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInstance.getConfigSharedPreferences().edit().putBoolean("check_info_state", true).apply();
        SdkInitializer.INSTANCE.setInitialized(false); // a new process per launch; the object outlives one test
        forgetSettings();
        SdkInitializer.initSdks(app);
        // AppViewModel has both the request getStartupConfig() and the LiveData property's getter
        // of that name; Java tells them apart by return type only.
        LiveData<StartupConfigResponse> startupConfig = null;
        for (Method m : AppViewModel.class.getMethods()) {
            if (m.getName().equals("getStartupConfig") && m.getReturnType() != void.class) {
                startupConfig = (LiveData<StartupConfigResponse>) m.invoke(AppInstance.appViewModel);
            }
        }
        LiveData<StartupConfigResponse> liveConfig = startupConfig;
        waitFor(() -> liveConfig.getValue() != null);
        StartupConfigResponse config = liveConfig.getValue();
        AppInstance.getConfigSharedPreferences().edit().putInt("agreement_version", config.getPrivacyCode()).apply();
        return config;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** HomeActivity started with the splash's own launcher intent, as SplashLaunchTask does. */
    public static HomeActivity launchHome() {
        return homeController().setup().get();
    }

    /** The controller of a HomeActivity with the splash's launcher intent, not yet created. */
    public static ActivityController<HomeActivity> homeController() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName());
        return Robolectric.buildActivity(HomeActivity.class, intent);
    }

    private static HomeFragment homeFragment(HomeActivity activity) {
        NavHostFragment host = activity.getNavHost();
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        return (HomeFragment) shown;
    }

    private static List<String> hotWords() {
        return AppInstance.appViewModel.getHotWordSetting().getValue().getHotWordList();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    @Test
    public void theHomeScreenShowsItsPagesHotWordShortcutsAndFeed() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> homeFragment(activity) != null);
        HomeFragment home = homeFragment(activity);
        assertNotNull(home);
        assertEquals(R.id.homeFragment, activity.getNavHost().getNavController().getCurrentDestination().getId());
        // news / video / small-video pages and the bottom bar
        assertEquals(3, home.getTabFragments().size());
        assertTrue(home.getTabFragments().get(0) instanceof NewsTabFragment);
        assertTrue(home.getTabFragments().get(1) instanceof VideoTabFragment);
        assertTrue(home.getTabFragments().get(2) instanceof SmallVideoTabFragment);
        assertEquals(0, home.viewpager.getCurrentItem());
        assertTrue(home.requireView().findViewById(R.id.bottomNavigationBar).isShown());

        NewsTabFragment news = (NewsTabFragment) home.getTabFragments().get(0);
        // the search box shows the first of the hot words the server sent last (the startup
        // config's, then the hot-word list the home screen asks for on resume)
        waitFor(() -> !hotWords().isEmpty()
                && news.mSearchEditText.getHintText().equals(hotWords().get(0)));
        assertTrue(config.getHotWordList().containsAll(hotWords()));
        assertEquals(hotWords().get(0), news.mSearchEditText.getHintText());
        assertTrue(news.mSearchEditText.isShown());

        // the shortcuts of the startup config, in its order, on the shortcut pager
        waitFor(() -> news.getPageCount() > 0);
        List<StartupConfigResponse.Shortcut> fromConfig = config.getShortcuts().getList();
        assertTrue(news.getItems().size() >= fromConfig.size());
        for (int i = 0; i < fromConfig.size(); i++) {
            assertEquals(fromConfig.get(i).getTitle(), news.getItems().get(i).getTitle());
        }
        List<String> shown = new ArrayList<>();
        texts(news.shortcutsPager, shown);
        assertTrue(shown.toString(), shown.contains(fromConfig.get(0).getTitle()));

        // the news feed lists items from the server (its first channel's first page)
        waitFor(() -> news.getNewsFragment() != null && shownTexts(news.getNewsFragment().requireView()).contains("推荐新闻 1"));
        List<String> feed = shownTexts(news.getNewsFragment().requireView());
        assertTrue(feed.toString(), feed.contains("推荐新闻 1") && feed.contains("推荐新闻 2"));
    }

    @Test
    public void theBottomBarSwitchesPagesAndOpensTheMenuAndSettings() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> homeFragment(activity) != null);
        HomeFragment home = homeFragment(activity);
        View bar = home.requireView().findViewById(R.id.bottomNavigationBar);
        bar.findViewById(R.id.video_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, home.viewpager.getCurrentItem());
        bar.findViewById(R.id.small_video_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, home.viewpager.getCurrentItem());
        bar.findViewById(R.id.news_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, home.viewpager.getCurrentItem());

        // the menu tab opens the browser menu (normal mode: private toggle off) and keeps the page
        bar.findViewById(R.id.menu_tab).performClick();
        ShadowLooper.idleMainLooper();
        BrowserMenuDialog menu = home.getBottomSheetDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        assertEquals(activity.getString(R.string.menu_private_off), menu.getToggleItem().getText().toString());
        assertEquals(0, home.viewpager.getCurrentItem());
        menu.findViewById(R.id.menu_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!menu.isShowing());

        // its download item opens the download list
        bar.findViewById(R.id.menu_tab).performClick();
        ShadowLooper.idleMainLooper();
        home.getBottomSheetDialog().findViewById(R.id.menu_download).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.download, activity.getNavHost().getNavController().getCurrentDestination().getId());
        activity.getNavHost().getNavController().popBackStack();
        ShadowLooper.idleMainLooper();
        // back on home, the recreated view's pager holds the three pages once, and the last one opens
        assertEquals(3, homeFragment(activity).getTabFragments().size());
        homeFragment(activity).requireView().findViewById(R.id.small_video_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, homeFragment(activity).viewpager.getCurrentItem());

        // the counter tab opens settings, whose bookmarks-and-history row opens that screen
        homeFragment(activity).requireView().findViewById(R.id.counter_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.settingsFragment, activity.getNavHost().getNavController().getCurrentDestination().getId());
        activity.findViewById(R.id.set_star_history).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.starHistory, activity.getNavHost().getNavController().getCurrentDestination().getId());
    }

    /** 夜间模式 recreates home dark and a second tap light again; the recreated home's menu and back act on the pages its pager shows. */
    @Test
    @SuppressWarnings("unchecked")
    public void nightModeRecreatesHomeDarkAndItsMenuActsOnTheShownPages() throws Exception {
        ActivityController<HomeActivity> controller = homeController().setup();
        // activities of earlier tests were never destroyed and stay with AppCompat, which would recreate them too
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<WeakReference<AppCompatDelegate>>) delegates.get(null)).removeIf(ref -> ref.get() != controller.get().getDelegate());
        try {
            int light = homeBackground(controller);
            tapMenuItem(controller, R.id.menu_bookmark); // 夜间模式
            assertTrue(Color.luminance(homeBackground(controller)) < 0.2f);

            HomeFragment home = homeFragment(controller.get());
            NewsTabFragment news = (NewsTabFragment) home.getTabFragments().get(0);
            assertTrue(news.isResumed());
            waitFor(() -> news.getNewsFragment() != null && shownTexts(news.getNewsFragment().requireView()).contains("推荐新闻 1"));
            tapMenuItem(controller, R.id.menu_refresh);
            waitFor(() -> !shownTexts(news.getNewsFragment().requireView()).contains("推荐新闻 1"));
            assertTrue(!shownTexts(news.getNewsFragment().requireView()).contains("推荐新闻 1"));
            controller.get().onBackPressed();
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the exit dialog of page 0
            ShadowDialog.getLatestDialog().dismiss();

            tapMenuItem(controller, R.id.menu_bookmark);
            assertEquals(light, homeBackground(controller));
        } finally { // the default mode and this activity would outlive the test
            Field mode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
            mode.setAccessible(true);
            mode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            controller.pause().stop().destroy();
        }
    }

    private static int homeBackground(ActivityController<HomeActivity> controller) throws Exception {
        waitFor(() -> homeFragment(controller.get()) != null && homeFragment(controller.get()).isResumed());
        return ((ColorDrawable) homeFragment(controller.get()).requireView().getBackground()).getColor();
    }

    private static void tapMenuItem(ActivityController<HomeActivity> controller, int item) {
        HomeFragment home = homeFragment(controller.get());
        home.requireView().findViewById(R.id.menu_tab).performClick();
        ShadowLooper.idleMainLooper();
        home.getBottomSheetDialog().findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A privacyCode other than the stored one asks again on the home screen: accept stores it, decline closes. */
    @Test
    public void aChangedPrivacyCodeAsksForTheAgreementAgain() throws Exception {
        AppInstance.getConfigSharedPreferences().edit().putInt("agreement_version", config.getPrivacyCode() - 1).apply();
        HomeActivity accepting = launchHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(accepting.getString(R.string.information_update_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(config.getPrivacyCode(), AppInstance.getConfigSharedPreferences().getInt("agreement_version", 0));
        assertTrue(!dialog.isShowing() && !accepting.isFinishing());

        AppInstance.getConfigSharedPreferences().edit().putInt("agreement_version", config.getPrivacyCode() - 1).apply();
        HomeActivity declining = launchHome();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(declining.isFinishing());
        assertEquals(config.getPrivacyCode() - 1, AppInstance.getConfigSharedPreferences().getInt("agreement_version", 0));
    }
}
