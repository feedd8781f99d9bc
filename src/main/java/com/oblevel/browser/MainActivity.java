/*
 * Hosts the browser's main screen: a home tab and a video tab swapped in one container, plus a
 * search-result fragment layered in a second container. Tab clicks go through selectTab, which
 * hides the current fragment and adds or shows the chosen one. Searches from the home fragment,
 * view intents, launch extras and voice results all end in showSearchResult. Every fragment is
 * added with its class name as tag, which lets onCreate find it again after recreation. The paused
 * flag, set in onPause and cleared in onResume, gates voice launches, and the back key ends in a
 * shortcut check or an exit dialog.
 */
package com.oblevel.browser;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.e.R;
import com.oblevel.browser.download.DownloadActivity;
import com.oblevel.browser.provider.DataBean;
import com.oblevel.browser.utils.BrowserLauncher;
import com.oblevel.browser.utils.CacheUtils;
import com.oblevel.browser.utils.DeviceUtils;
import com.oblevel.browser.utils.LogUtils;
import com.oblevel.browser.utils.PermissionUtil;
import com.oblevel.browser.utils.PreferenceUtils;
import com.oblevel.browser.view.ExitDialog;
import com.oblevel.browser.view.MenuDialog2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackPressGuard;
import unnamed.EventTracker;
import unnamed.HomeFragment;
import unnamed.SearchResultFragment;
import unnamed.UpdateChecker;
import unnamed.VideoFragment;

public class MainActivity extends Search_BaseActivity implements View.OnClickListener, HomeFragment.OnSearchListener, SearchResultFragment.OnCloseListener, HomeFragment.OnHomeStateListener, MenuDialog2.MenuDialogListener {
    /**
     * The home tab icon switches between the home and close images through selectTab and
     * updateHomeTab.
     */
    ImageView homeTab, videoTab;
    /**
     * The tab fragment now shown in fragment_container; showSearchResult hides it without
     * replacing it, so closeSearch can show it again.
     */
    Fragment currentFragment;
    /**
     * Filled in onCreate in a fixed order (home at 0, video at 1, search at 2), so selectTab
     * indexes it directly.
     */
    List<Fragment> fragments = new ArrayList<>();
    HomeFragment homeFragment;
    SearchResultFragment searchFragment;
    VideoFragment videoFragment;
    /**
     * Index of the selected tab, -1 until the first selectTab call; onClick compares against it to
     * turn a repeat tap into collapse or scroll-to-top.
     */
    int selectedTab = -1;
    /**
     * Created on the first menu tap and reused afterwards.
     */
    private MenuDialog2 menuDialog;
    /**
     * True between onPause and onResume; startVoiceDialog skips unless forced, and
     * dispatchTouchEvent checks it as well.
     */
    private boolean paused;
    private boolean voiceActive = false;
    /**
     * When true, the back key finishes normally and skips the exit dialog.
     */
    private boolean searchMode = false;

    /**
     * The icon is set first: tab 0 shows the close icon only while the home feed is not expanded,
     * and tab 1 shows the home icon. Tab 0 with an expanded feed leaves the icon as it was.
     */
    private void selectTab(int tab) {
        if (tab == 0 && (!this.homeFragment.isFeedExpanded())) {
            this.homeTab.setImageResource(R.mipmap.ic_close_circle);
        } else if (tab == 1) {
            this.homeTab.setImageResource(R.mipmap.ic_menu_home);
        }

        selectedTab = tab;
        // Throws if tab is outside the list; callers pass 0 or 1.
        Fragment fragment = fragments.get(tab);
        // 当前选中的是一个新的 fragment
        if (fragment != currentFragment) {
            // 获取 FragmentManager
            FragmentManager fm = getSupportFragmentManager();
            // commitAllowingStateLoss below lets the switch run even after state has been saved,
            // at the cost of the change not being part of that saved state.
            FragmentTransaction transaction = fm.beginTransaction();
            // 如果当前 fragment 不为 null ，则先隐藏
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // 再判断需要添加或者展示
            if (!fragment.isAdded()) {
                // 如果 fragment 未被添加，则添加。 fragment 的 tag 为其类名
                transaction.add(R.id.fragment_container,
                        fragment, fragment.getClass().getName()).commitAllowingStateLoss();
            } else {
                // 如果 fragment 已被添加，则直接展示
                transaction.show(fragment).commitAllowingStateLoss();
            }
            // 记录当前展示的 fragment
            currentFragment = fragment;
        }
    }

    /**
     * 请求存储权限
     */
    private boolean requestStoragePermission() {
        // Request code 302 is matched in onRequestPermissionsResult, which shows a toast on
        // denial.
        if (PermissionUtil.requestIfNeeded(this, 302, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 请求手机状态权限
     */
    private boolean requestPhonePermission() {
        // Request code 303 is handled in onRequestPermissionsResult, which rechecks the permission
        // with hasPhonePermission.
        if (PermissionUtil.requestIfNeeded(this, 303, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the search fragment over the tab container and passes it key with type 1. The current
     * tab fragment is hidden, but currentFragment keeps pointing to it; closeSearch relies on this
     * to bring it back.
     */
    public void showSearchResult(String key) {
        // true sets the light status-bar flag, which gives dark icons while search is shown.
        setLightStatusBar(true);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // 再判断需要添加或者展示
        if (!searchFragment.isAdded()) {
            // 如果 fragment 未被添加，则添加。 fragment 的 tag 为其类名
            Bundle args = new Bundle();
            // On first display the key goes in as arguments because the fragment is not attached
            // yet.
            args.putString("key", key);
            args.putInt("type", 1);
            searchFragment.setArguments(args);
            // Search uses fragment_container2, separate from the tab container, so tab switches
            // never replace it.
            transaction.add(R.id.fragment_container2, searchFragment, searchFragment.getClass().getName()).commitAllowingStateLoss();
            // Runs the add at once so isAdded is already true on the next call, which then takes
            // the updateSearch branch.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            // 如果 fragment 已被添加，则直接展示
            transaction.show(searchFragment).commitAllowingStateLoss();
            // Once added, the fragment is reused and given the new key instead of being recreated.
            searchFragment.updateSearch(key, 1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finished touch (ACTION_UP) while paused starts the voice screen with isUp set;
        // every event is still passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_UP && paused && !voiceActive) {
            Intent intent = new Intent(this, VoiceDialogActivity.class);
            intent.putExtra("isUp", true);
            startActivity(intent);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the search fragment and tells the home fragment that search is gone.
     */
    @Override
    public void closeSearch() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (searchFragment != null) {
            transaction.hide(searchFragment).commitAllowingStateLoss();
        }
        if (currentFragment != null) {
            transaction.show(currentFragment);
        }
        if (homeFragment != null) {
            // Lets the home fragment react to search being closed.
            homeFragment.onSearchHidden();
        }
    }

    @Override
    public void openSearch() {
        // An empty key opens the search screen with no query.
        showSearchResult("");
    }

    /**
     * 是否有手机状态权限
     */
    public boolean hasPhonePermission() {
        return PermissionUtil.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE});
    }

    /**
     * Handles only ACTION_VIEW intents that carry data. isSearch=1 runs search with searchvalue;
     * for example, ?isSearch=1&searchvalue=abc shows results for abc. Otherwise an http or https
     * URI is passed whole as the search key. Any exception is logged and dropped. This method
     * reads getIntent, so onNewIntent must call setIntent first.
     */
    void handleSchemeIntent() {
        try {
            if (getIntent() == null || !Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                return;
            }
            Uri uri = getIntent().getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                boolean isSearch = "1".equals(uri.getQueryParameter("isSearch"));
                String searchValue = "";
                if (isSearch) {
                    searchValue = uri.getQueryParameter("searchvalue");
                    search(searchValue);
                } else if ("http".equals(scheme) || "https".equals(scheme)) {
                    showSearchResult(uri.toString());
                }
                LogUtils.debug("handleScheme", "isSearch :" + isSearch
                        + ",searchValue:" + searchValue + ",uri:" + uri);
            }
        } catch (Exception e) {
            LogUtils.debug("handleScheme", "splash start err: " + e.toString());
        }
    }

    /**
     * SearchMainActivity calls this before super.onCreate; onBackPressed checks the flag.
     */
    protected void enableSearchMode() {
        searchMode = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 is the request code that startVoiceDialog uses; a 546 result carries a search_result
        // string, which is shown as a search.
        if (requestCode == 273 && resultCode == 546) {
            showSearchResult(data.getStringExtra("search_result"));
        }
        // Every result, voice or not, is also forwarded to the home fragment.
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Order matters. BackPressGuard gets first claim on the key. Search mode or a true
        // shortcut check then finishes normally. Only in any other case is the exit dialog shown.
        if (BackPressGuard.handleBackPress(this)) {
        } else if (searchMode || checkLauncherShortcut(context)) {
            super.onBackPressed();
        } else {
            // Leaving through the dialog runs the base back handling and reports a
            // shortcut_send_create_exit event.
            new ExitDialog(this, new ExitDialog.ExitDialogListener() {
                @Override
                public void onExit() {
                    // MainActivity.super is required here; a plain super inside the anonymous
                    // listener would refer to the listener's own base class.
                    MainActivity.super.onBackPressed();
                    // 上报退出事件
                    Map<String, Object> data = new HashMap<>();
                    data.put("ShortcutType", "shortcut_send_create_exit");
                    EventTracker.trackShortcut(MainActivity.this.context, data);
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A repeat tap on the home tab collapses an expanded feed or, if the feed is not expanded,
        // opens an empty search. Any other tap switches to tab 0.
        if (id == R.id.tv_home_tab) {
            EventTracker.trackEvent(this, "tab_index_click", "click");
            if (selectedTab == 0) {
                if (homeFragment != null) {
                    if (homeFragment.isFeedExpanded()) {
                        homeFragment.collapseFeed();
                    } else {
                        showSearchResult("");
                    }
                    return;
                }
            }
            selectTab(0);
        } else if (id == R.id.tv_video_tab) {
            EventTracker.trackSimpleEvent(this, "tab_video_click");
            // A repeat tap on the video tab scrolls it to the top instead of reselecting it.
            if (selectedTab == 1) {
                if (videoFragment != null) {
                    videoFragment.scrollToTop();
                    return;
                }
            }
            selectTab(1);
        } else if (id == R.id.menu_btn) {
            // 展示menu
            if (menuDialog == null) {
                menuDialog = new MenuDialog2(this);
                menuDialog.setListener(this);
            }
            menuDialog.show();
        } else if (id == R.id.tv_scan_tab) {
            // The scan button refreshes whichever tab fragment is current and does nothing
            // otherwise.
            if (currentFragment instanceof HomeFragment) {
                if (homeFragment != null) {
                    homeFragment.refresh();
                }
            } else if (currentFragment instanceof VideoFragment) {
                if (videoFragment != null) {
                    videoFragment.refreshVideos();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window for the keyboard rather than resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);
        new UpdateChecker(this).check(8);

        // After recreation, the fragment manager already holds the fragments under their
        // class-name tags, so they are looked up rather than created; new ones would be added
        // alongside the old.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
            videoFragment = (VideoFragment) fragmentManager.findFragmentByTag(VideoFragment.class.getName());
            searchFragment = (SearchResultFragment) fragmentManager.findFragmentByTag(SearchResultFragment.class.getName());
            // Home is shown again by selectTab(0) below, so hide the other restored fragments first.
            FragmentTransaction restoreTransaction = fragmentManager.beginTransaction();
            if (videoFragment != null) {
                restoreTransaction.hide(videoFragment);
            }
            if (searchFragment != null) {
                restoreTransaction.hide(searchFragment);
            }
            restoreTransaction.commitAllowingStateLoss();
            LogUtils.print("Activity savedInstanceState not null.mSelectPosition =" + selectedTab);
            if (selectedTab != -1) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                for (int i = 0; i < fragments.size() - 1; i++) {
                    if (i == selectedTab) {
                        transaction.show(fragments.get(i)).commitAllowingStateLoss();
                    } else {
                        transaction.hide(fragments.get(i)).commitAllowingStateLoss();
                    }
                }
                transaction.hide(searchFragment).commitAllowingStateLoss();
            }
        } else {
            EventTracker.trackEvent(this, "tab_index_click", "auto");
            // On a fresh start, a fragment already tagged is reused; otherwise one is built by
            // reflection.
            homeFragment = getOrCreateFragment(HomeFragment.class.getName(), HomeFragment.class);
            videoFragment = getOrCreateFragment(VideoFragment.class.getName(), VideoFragment.class);
            searchFragment = getOrCreateFragment(SearchResultFragment.class.getName(), SearchResultFragment.class);
        }
        // Fallback for when lookup or reflection gave null, so the code below can assume all three
        // fragments exist.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
        }
        if (searchFragment == null) {
            searchFragment = new SearchResultFragment();
        }
        // This wiring runs on both paths, so restored and new fragments alike report to this
        // activity.
        searchFragment.setOnCloseListener(this);
        homeFragment.setOnSearchListener((HomeFragment.OnSearchListener) this);
        homeFragment.setOnHomeStateListener((HomeFragment.OnHomeStateListener) this);
        // Cleared first so the list holds exactly these three fragments in index order.
        fragments.clear();
        fragments.add(homeFragment);
        fragments.add(videoFragment);
        fragments.add(searchFragment);
        homeTab = findViewById(R.id.tv_home_tab);
        videoTab = findViewById(R.id.tv_video_tab);
        homeTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        findViewById(R.id.tv_scan_tab).setOnClickListener(this);
        findViewById(R.id.menu_btn).setOnClickListener(this);
        // Shows home on every create; it needs fragments and homeTab to be set above.
        selectTab(0);
        try {
            if (getIntent() != null) {
                // A launch carrying splash_name, splash_icon and splash_ad_click_url, all
                // non-empty, opens that URL at once with a DataBean built from them; if any one is
                // missing, this step is skipped.
                String tabName = getIntent().getStringExtra("splash_name");
                String customSplashiconPath = getIntent().getStringExtra("splash_icon");
                String splashUrl = getIntent().getStringExtra("splash_ad_click_url");
                if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(splashUrl) && !TextUtils.isEmpty(customSplashiconPath)) {
                    DataBean customBean = new DataBean();
                    customBean.setTitle(tabName);
                    customBean.setUrl(splashUrl);
                    customBean.setIcon(customSplashiconPath);
                    BrowserLauncher.openUrl(context, splashUrl, false, -1, 1, "needshowtitle", customBean);
                    LogUtils.print("splash start xxxxxxxxxxxxx ok:");
                }
            }
            // Scheme intents are handled after the fragments exist, because search needs
            // searchFragment.
            handleSchemeIntent();
        } catch (Exception e) {
            LogUtils.error("splash start err: " + e.toString());
        }
        // Both permission prompts are requested on every create; results arrive in
        // onRequestPermissionsResult under 302 and 303.
        requestStoragePermission();
        requestPhonePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.print("Activity  onDestroy...." + this.hashCode());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleSchemeIntent and onResume
        // then read.
        setIntent(intent);
        LogUtils.debug("onNewIntent", ":" + intent);
        handleSchemeIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by startVoiceDialog and dispatchTouchEvent.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results, as after a cancelled request, are ignored.
        if (permissions == null || permissions.length <= 0) return;
        // 300 is the recording request. Granting it opens the voice screen with force set, so the
        // paused check in startVoiceDialog is bypassed.
        if (requestCode == 300) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LogUtils.showToast(this, "请打开录音权限再使用.", Gravity.BOTTOM);
            } else {
                startVoiceDialog(false, true);
            }
        } else if (requestCode == 302) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LogUtils.showToast(this, "请打开存储权限,效果更加好.", Gravity.BOTTOM);
            }
        } else if (requestCode == 303) {
            // For 303 the permission is read again with hasPhonePermission rather than from
            // grantResults; a denial is only logged.
            boolean isPermission = hasPhonePermission();
            if (!isPermission) {
                LogUtils.error("请打开电话权限，否侧可能获取不到新闻..");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceUtils.refresh(context);
        paused = false;
        if (getIntent() != null) {
            // isSearch=1 in the extras runs the search once. The extra is then set to 0 so later
            // resumes with the same intent do not repeat it.
            boolean isSearch = "1".equals(getIntent().getStringExtra("isSearch"));
            if (isSearch) {
                search(getIntent().getStringExtra("searchvalue"));
                getIntent().putExtra("isSearch", "0");
            }
            LogUtils.debug("onResume", "isSearch :" + isSearch);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void openFavorites() {
        startActivity(new Intent(MainActivity.this, FavoriteNewsActivity.class));
    }

    @Override
    public void openSettings() {
        startActivity(new Intent(MainActivity.this, ActivitySetting.class));
    }

    @Override
    public void openDownloads() {
        startActivity(new Intent(MainActivity.this, DownloadActivity.class));
    }

    @Override
    public void openHistory() {
        startActivity(new Intent(MainActivity.this, BrowseHistoryActivity.class));
    }

    @Override
    public void cleanCache() {
        // On completion, the current time is stored under clean_cache_time and a success toast is
        // shown.
        CacheUtils.clearCache(this, new Runnable() {
            @Override
            public void run() {
                PreferenceUtils.putLong(MainActivity.this, "clean_cache_time", System.currentTimeMillis());
                LogUtils.showShortToast(MainActivity.this, MainActivity.this.getResources().getString(R.string.clean_cache_success));
            }
        });
    }

    @Nullable
    private <T extends Fragment> T getOrCreateFragment(String tag, Class<T> clazz) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                fragment = null;
            }
        }
        return (T) fragment;
    }

    /**
     * isLong is passed on to the voice screen; the result comes back to onActivityResult under
     * 273.
     */
    private void startVoiceDialog(boolean isLong, boolean force) {
        // Skipped while paused unless force is true.
        if (!this.paused || force) {
            Intent intent = new Intent(this, VoiceDialogActivity.class);
            intent.putExtra("isLong", isLong);
            startActivityForResult(intent, 273);
            // Replaces the default transition with the dialog fade animations.
            overridePendingTransition(R.anim.dialog_fadein, R.anim.dialog_fadeout);
        }
    }

    @Override
    public void search(String keyWord) {
        showSearchResult(keyWord);
    }

    @Override
    public void updateHomeTab(boolean home) {
        if (home) {
            homeTab.setImageResource(R.mipmap.ic_menu_home);
        } else {
            homeTab.setImageResource(R.mipmap.ic_close_circle);
        }
    }

    /**
     * Returns true unless the default launcher is one of two known packages and its favorites
     * provider holds no entry titled with this app's name; onBackPressed shows the exit dialog
     * only on false. The default home comes from the hidden getHomeActivities method, called by
     * reflection, or from the resolved home activity when none is set. Any exception, including a
     * missing method, leaves the result true.
     */
    public boolean checkLauncherShortcut(Context context) {
        Cursor cursor = null;
        String homeName = "";
        String authorityLauncher = "";
        boolean is_check = true;
        try {
            final PackageManager localPackageManager = getPackageManager();
            final ArrayList<ComponentName> activities = new ArrayList<ComponentName>();

            final Method method = localPackageManager.getClass().getMethod("getHomeActivities", new Class[]{List.class});
            // The call fills activities and returns the preferred home component, or null when
            // none has been chosen.
            final ComponentName currentDefaultHomeName = (ComponentName) method.invoke(localPackageManager, activities);
            LogUtils.debug("home_packge", "changeLauncher: currentDefaultHome = " + currentDefaultHomeName);
            ContentResolver cr = context.getContentResolver();
            if (currentDefaultHomeName == null) {
                // 没有设置过默认Home
                final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(homeIntent, 0);
                if (resolveInfo != null) {
                    homeName = resolveInfo.activityInfo.packageName;
                }
            } else {
                homeName = currentDefaultHomeName.getPackageName();
            }
            LogUtils.debug("home_packge", "changeLauncher: currentHomePackage = " + homeName);
            // Each of the two launcher packages maps to its own settings authority.
            if ("com.tallalix.freemelite.odm".equals(homeName) || "com.tallalix.freemelite.big.odm".equals(homeName)) {
                if (homeName.equals("com.tallalix.freemelite.odm")) {
                    authorityLauncher = "com.tallalix.launcher.settings";
                } else if (homeName.equals("com.tallalix.freemelite.big.odm")) {
                    authorityLauncher = "com.tallalix.launcher.big.settings";
                }
                final Uri checkUri = Uri.parse("content://" + authorityLauncher + "/favorites?notify=true");
                String[] projection = new String[]{"title", "iconResource"};
                String where = "title=?";
                String[] value = {context.getString(R.string.app_name)};
                // Looks for a favorites row whose title equals app_name. A match reports
                // shortcut_has_create plus a created-shortcut event.
                cursor = cr.query(checkUri, projection, where, value, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // has create
                    Map<String, Object> data = new HashMap<>();
                    data.put("ShortcutType", "shortcut_has_create");
                    EventTracker.trackShortcut(this.context, data);
                    EventTracker.trackShortcutCreated(this.context);
                } else {
                    // No matching row, or a null cursor, counts as the shortcut being missing.
                    is_check = false;
                }
            }
        } catch (Exception e) {
            LogUtils.info("home_packge", "err  :" + e.toString());
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return is_check;
    }
}
