/*
 * A settings screen that ties a list of rows to click handlers and three switches to boolean
 * preferences. onCreate sets a light, white status bar, inflates the layout, creates the
 * disposable container and then calls initViews. initViews looks up every row, seeds each switch
 * from its stored value, and registers this activity as the one click listener and the one check
 * listener. onClick picks a branch by view id, and most branches open other activities; the
 * storage permission row ends in an update check. onResume refreshes the cache size text and the
 * version label, and onDestroy disposes the container that collected the cache work.
 */
package com.oblevel.browser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.speech.utils.LogUtil;
import com.oblevel.browser.download.DownloadActivity;
import com.oblevel.browser.utils.CacheUtils;
import com.oblevel.browser.utils.DeviceUtils;
import com.oblevel.browser.utils.LogUtils;
import com.oblevel.browser.utils.PreferenceUtils;

import unnamed.AppVersionManager;
import unnamed.UpdateChecker;

public class ActivitySetting extends Search_BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View skinItem;
    private View historyItem;
    private View thirdItem;
    private View cleanCacheItem;
    /**
     * Shows the size string from CacheUtils.calculateCacheSize, or 0K right after a clean.
     */
    private TextView cacheSizeText;
    private View textSizeItem;
    private View feedbackItem;
    private View versionItem;
    /**
     * Made clickable again on every onResume.
     */
    private View clickableItem;
    private View favoriteItem;
    private View rowItem;
    private TextView infoText;
    private Switch readSwitch;
    private Switch searchSwitch;
    private Switch festivalSwitch;
    private View userAgreementItem;
    private View privacyPolicyItem;
    /**
     * Collects the disposables returned by the CacheUtils calls. It is created in onCreate and
     * disposed in onDestroy.
     */
    private io.reactivex.disposables.a_2 compositeDisposable;
    /**
     * Filled by refreshVersionText on every resume.
     */
    private TextView versionText;
    private RelativeLayout downloadItem;
    private RelativeLayout permissionItem;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above, the content is laid out behind a white status bar, with the
        // light-status-bar flag requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.WHITE);
        }
        setContentView(R.layout.fragment_profile);
        // The container must exist before initViews runs and before onResume, which adds the cache
        // size work to it.
        compositeDisposable = new io.reactivex.disposables.a_2();
        initViews();
    }



    @Override
    public void onClick(View view) {
        // All rows and the outer container share this single listener, so the branch is chosen by
        // view id.
        switch (view.getId()) {
            case R.id.skin_item:
                startActivity(new Intent(this,SkinCenterActivity.class));
                break;
            case R.id.browse_item:
                Intent historyIntent = new Intent();
                historyIntent.setClass(this, BrowseHistoryActivity.class);
                startActivity(historyIntent);
                break;
            case R.id.clean_cache_item:
                // The disposable for the clear work goes into compositeDisposable. When clearing
                // completes, the runnable stores the clean time, which onResume compares against
                // to skip recalculation. It then shows 0K and a toast.
                compositeDisposable.b(CacheUtils.clearCache(context, new Runnable() {
                    @Override
                    public void run() {
                        PreferenceUtils.putLong(context, "clean_cache_time", System.currentTimeMillis());
                        cacheSizeText.setText("0K");
                        LogUtils.showToast(context, context.getString(R.string.clean_cache_notice));
                    }
                }));
                break;
            case R.id.setting_text_size_item:
                LogUtils.showDebugToast(this, "setting text size");
                break;
            case R.id.check_newest_item:
                startActivity(new Intent(this, VersionActivity.class));
                break;
            case R.id.feedback_item:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.favorite_news_item:
                Intent intent = new Intent();
                intent.setClass(this, FavoriteNewsActivity.class);
                startActivity(intent);
                break;
            // Tapping the outer container closes the settings screen.
            case R.id.container:
                finish();
                break;
            case R.id.privacy_policy_item:
                // The user agreement and privacy policy rows open the same InfoWebActivity. Only
                // the type extra, 1 or 2, tells them apart.
                Intent aboutIntent = new Intent(this, InfoWebActivity.class);
                aboutIntent.putExtra("type", 2);
                startActivity(aboutIntent);
                break;
            case R.id.download_item:
                openDownloadPage();
                break;
            case R.id.permission_item:
                // Goes through the storage permission step first; the update check runs only at
                // the end of that flow.
                requestStoragePermission();
                break;
            case R.id.user_agreement_item:
                Intent userAgreementIntent = new Intent(this, InfoWebActivity.class);
                userAgreementIntent.putExtra("type", 1);
                startActivity(userAgreementIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Each switch writes its state under its own key, the same keys initViews reads with a
        // default of true.
        if (compoundButton == searchSwitch) {
            PreferenceUtils.putBoolean(this, "search_switch_key", b);
        } else if (compoundButton == readSwitch) {
            PreferenceUtils.putBoolean(this, "read_switch_key", b);
        } else if (compoundButton == festivalSwitch) {
            PreferenceUtils.putBoolean(this, "festival_switch_key", b);
            // Turning the festival switch on also clears the saved skin date string; turning it
            // off leaves that string alone.
            if (b) {
                PreferenceUtils.putString(context, "user_save_skin_date", "");
            }
            // Set on every festival toggle, on or off, so the caller gets result code 2457
            // whenever that switch changed.
            setResult(2457);
        }
    }

    /**
     * Must run after setContentView, because every lookup here expects the id to be in
     * fragment_profile.
     */
    private void initViews() {
        skinItem = findViewById(R.id.skin_item);
        historyItem = findViewById(R.id.browse_item);
        thirdItem = findViewById(R.id.third_check_item);
        cleanCacheItem = findViewById(R.id.clean_cache_item);
        cacheSizeText = findViewById(R.id.cache_size_text);
        textSizeItem = findViewById(R.id.setting_text_size_item);
        feedbackItem = findViewById(R.id.feedback_item);
        versionItem = findViewById(R.id.check_newest_item);
        clickableItem = findViewById(R.id.clickable_item);
        favoriteItem = findViewById(R.id.favorite_news_item);
        rowItem = findViewById(R.id.row_item);
        infoText = findViewById(R.id.about_us_item);
        readSwitch = findViewById(R.id.read_mode_switch);
        // Each switch is seeded before its listener is attached further down, so these setChecked
        // calls write no preference and set no result.
        readSwitch.setChecked(PreferenceUtils.getBoolean(this, "read_switch_key", true));
        searchSwitch = findViewById(R.id.search_mode_switch);
        searchSwitch.setChecked(PreferenceUtils.getBoolean(this, "search_switch_key", true));
        festivalSwitch = findViewById(R.id.festival_mode_switch);
        festivalSwitch.setChecked(PreferenceUtils.getBoolean(this, "festival_switch_key", true));
        downloadItem = findViewById(R.id.download_item);
        permissionItem = findViewById(R.id.permission_item);
        versionText = findViewById(R.id.version_number_text);

        userAgreementItem = findViewById(R.id.user_agreement_item);
        privacyPolicyItem = findViewById(R.id.privacy_policy_item);

        userAgreementItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);

        skinItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
        cleanCacheItem.setOnClickListener(this);
        textSizeItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        clickableItem.setOnClickListener(this);
        favoriteItem.setOnClickListener(this);
        readSwitch.setOnCheckedChangeListener(this);
        searchSwitch.setOnCheckedChangeListener(this);
        festivalSwitch.setOnCheckedChangeListener(this);
        downloadItem.setOnClickListener(this);
        permissionItem.setOnClickListener(this);

        View container = findViewById(R.id.container);
        container.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the work that the clean and size calls added during this screen's life.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }

    }

    /**
     * Handles the answer to request code 100 from requestStoragePermission. Each denied read or
     * write storage permission appends the same fixed text piece to str. If anything was appended,
     * a toast built around it is shown and no update check runs. Otherwise, and for any other code
     * or an empty result, UpdateChecker.check(9) runs. Example: read granted and write denied
     * appends one piece and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == 100 && permissions != null && permissions.length > 0) {
                String str = "";
                int size = permissions.length;
                for (int i = 0; i < size; i++) {
                    // grantResults is read at the same index as permissions, so both arrays are
                    // expected to have the same length.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            str = str + "\u5b58\u50a8";
                        }
                    }
                }
                if (!TextUtils.isEmpty(str)) {
                    LogUtils.showToast(context, "\u8bf7\u6253\u5f00" + str + "\u6743\u9650,\u641c\u7d22\u66f4\u591a\u5185\u5bb9.");
                } else {
                    new UpdateChecker(ActivitySetting.this).check(9);
                }
            } else {
                new UpdateChecker(ActivitySetting.this).check(9);
            }
        } catch (Exception e) {
            // Any exception in the handling is logged under a fixed tag instead of leaving the
            // method.
            LogUtil.e("news_updateSelf", new String[]{"onRequestPermissionsResult err=" + e});
        }
    }

    private void requestStoragePermission() {
        // If either storage permission is missing, both are requested together under code 100, and
        // the answer comes back in onRequestPermissionsResult. If both are already held, the
        // update check runs at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 100);
        } else {
            new UpdateChecker(ActivitySetting.this).check(9);
        }
    }

    private void openDownloadPage() {
        Intent intent = new Intent();
        intent.setClass(ActivitySetting.this, DownloadActivity.class);
        // The download page is started with FLAG_ACTIVITY_NEW_TASK added to the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        clickableItem.setClickable(true);
        // With no recorded clean, the default of 0 makes the difference very large, so the size is
        // calculated. Example: a clean 60000 ms ago gives 60000, which is not above 180000, so the
        // 0K set by the clean stays.
        long lastCleanTime = PreferenceUtils.getLong(context, "clean_cache_time", 0L);
        // recalculate the cache size at most every three minutes after a clean
        if (System.currentTimeMillis() - lastCleanTime > 180000L) {
            compositeDisposable.b(CacheUtils.calculateCacheSize(context, new CacheUtils.CacheSizeCallback() {
                @Override
                public void onSizeCalculated(String cacheSize) {
                    cacheSizeText.setText(cacheSize);
                }
            }));
        }
        refreshVersionText();
    }

    /**
     * There are three outcomes. With no known latest version, the label is V plus the installed
     * version name. When compareVersion(installed, latest) is negative, the update notice is
     * formatted with V plus the latest version. Otherwise the already-newest string is formatted
     * with V plus the installed name. Example: latest 1.3 with a negative comparison shows the
     * update notice holding V 1.3.
     */
    private void refreshVersionText() {
        if (TextUtils.isEmpty(AppVersionManager.getInstance().getLatestVersion())) {
            versionText.setText("V " + DeviceUtils.getVersionName(this));
        } else {
            if (UpdateChecker.compareVersion(DeviceUtils.getVersionName(this), AppVersionManager.getInstance().getLatestVersion()) < 0) {
                versionText.setText(String.format(getResources().getString(R.string.recommend_update_notice), "V " + AppVersionManager.getInstance().getLatestVersion()));
            } else {
                versionText.setText(String.format(getResources().getString(R.string.already_newest_version), "V " + DeviceUtils.getVersionName(this)));
            }
        }
    }
}
