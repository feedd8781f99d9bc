/*
 * A shared splash flow that shows a privacy dialog until the agreement is accepted, then checks
 * the phone-state permission, may show a full-screen ad, and finally opens MainActivity. A
 * subclass must set adSlotId and hasSplashAd in its onCreate and then call startSplash. Control
 * goes from startSplash, through the dialog when needed, to proceedAfterPermission, then to a
 * permission request or to loadSplashAd, and then to either the ad listener callbacks or a direct
 * goToMain. The adClicked flag links the ad click callback to onResume, so coming back from a
 * clicked ad also leads to the main screen.
 */
package com.oblevel.browser;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.view.AdView;
import com.oblevel.browser.manager.LaunchManager;
import com.oblevel.browser.update.view.AgreementDialogListener;
import com.oblevel.browser.utils.ChannelLoader;
import com.oblevel.browser.utils.DeviceUtils;
import com.oblevel.browser.utils.LogUtils;
import com.oblevel.browser.utils.PermissionUtil;
import com.oblevel.browser.view.PrivacyDialog;

import java.util.HashMap;

import unnamed.EventTracker;

public class BaseSplashActivity extends AppCompatActivity {

    private static final String TAG = BaseSplashActivity.class.getSimpleName();

    /**
     * Its pending callbacks and messages are removed in onDestroy.
     */
    private Handler handler = new Handler();
    private ImageView splashImage;
    private RelativeLayout adContainer;

    protected String adSlotId;
    private AdView adView;
    /**
     * Set by onAdClick and read in onResume.
     */
    private boolean adClicked = false;
    /**
     * Defaults to false, so no ad is shown unless a subclass turns it on.
     */
    protected boolean hasSplashAd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When LaunchManager reports a running count above zero, finish is requested. The rest of
        // onCreate still runs, so the layout is set and the launch time is saved either way.
        if (LaunchManager.getInstance().getRunningCount() > 0) {
            finish();
        }
        super.onCreate(savedInstanceState);
        AppPreferences.saveLaunchTime(this, System.currentTimeMillis());
        setContentView(R.layout.demo_activity_splash);
        splashImage = findViewById(R.id.splash_image);
        adContainer = findViewById(R.id.ad_container);
    }

    @Override
    protected void onDestroy() {
        // Queued handler work is dropped first. The ad view is destroyed only if showSplashAd
        // created one.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        LogUtils.verbose("search_ad", ">>>>>>>>>>>>>>onDestroy =====");
        if (adView != null) {
            adView.onDestroyAd();
        }
    }

    protected void startSplash() {
        // The stored agreement flag decides whether to continue at once or to show the privacy
        // dialog first.
        if (AppPreferences.isAgreementAccepted(this)) {
            proceedAfterPermission();
        } else {
            showPrivacyDialog();
        }
    }

    private void loadSplashAd() {

        LogUtils.debug(TAG, ">>>>>>>>>>>>>>>>>hasSplashAd = " + hasSplashAd);
        // The ad is shown only when the subclass enabled it and DeviceUtils allows ads. Either
        // check failing, or an exception while building the ad, goes straight to the main screen.
        if(hasSplashAd && DeviceUtils.isAdAllowed(this)) {
            try {
                LogUtils.debug(TAG, ">>>splash>>>>>>>>>>>>load ad = " + adSlotId);
                showSplashAd();

            } catch (Exception e) {
                LogUtils.debug(TAG, ">>>splash>>>>>>>>>>>>load ad error = " + e);
                goToMain();
            }
        } else {
            LogUtils.debug(TAG, ">>>splash>>>>>>>>>>>>not load ad = ");
            goToMain();
        }
    }

    protected void showPrivacyDialog() {
        // The dialog reports its result to agreementListener below.
        PrivacyDialog dlg = new PrivacyDialog(this, R.style.dialog_agreement_style, agreementListener);
        dlg.setMessage(getResources().getString(R.string.privacy_content));
        dlg.setPositiveText(getResources().getString(R.string.agree_btn_content));
        dlg.setNegativeText(getResources().getString(R.string.cancle_btn_content));
        dlg.setNeutralText(getResources().getString(R.string.view_btn_content));
        dlg.show();
    }


    /**
     * A positive result stores the accepted flag, so later launches skip the dialog, and then
     * continues. A negative result finishes the splash. The dialog is dismissed in both cases.
     */
    AgreementDialogListener agreementListener = new AgreementDialogListener() {

        @Override
        public void onResult(Dialog dialog, boolean type) {
            if (type) {
                AppPreferences.setAgreementAccepted(BaseSplashActivity.this, true);
                proceedAfterPermission();
            } else {
                finish();
            }
            dialog.dismiss();
        }
    };


    private void requestPhonePermission() {
        PermissionUtil.requestPermissions(this, 303, new String[]{Manifest.permission.READ_PHONE_STATE});

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 303, the phone-state request, is handled. Whether or not it was granted,
        // the ad step runs, after a toast when the permission is still missing.
        if (permissions != null && permissions.length > 0 && requestCode == 303) {
            if (!hasPhonePermission()) {
                LogUtils.showToast(this, "\u8bf7\u6253\u5f00\u7535\u8bdd\u6743\u9650\uff0c\u5426\u4fa7\u53ef\u80fd\u83b7\u53d6\u4e0d\u5230\u65b0\u95fb..");
            }
            loadSplashAd();
        }
    }

    private void proceedAfterPermission() {

        if (hasPhonePermission()) {
            loadSplashAd();
        } else {
            requestPhonePermission();
        }
        // Called right away whether the permission is held or still being requested, so it can run
        // before the permission answer arrives.
        ChannelLoader.load(this, null);
    }

    private void showSplashAd() {
        // The static image is hidden and a 1080 by 1920 ad is placed in the container. From here
        // on, the listener decides when to leave.
        splashImage.setVisibility(View.GONE);

        adView = new AdView(this, 20151019, adSlotId);
        adView.setAdSize(1080, 1920);

        adView.setAdContainer(adContainer);
        setAdListener();
    }

    public boolean hasPhonePermission() {
        return PermissionUtil.hasPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE});
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("onResume isOpenAdState:" + adClicked);
        // After a clicked ad takes the user away, returning here sends them on to MainActivity.
        if (adClicked) {
            goToMain();
        }
    }

    /**
     * Dismissal and failure both go to the main screen. A click only sets the flag and tracks the
     * event, while ready, show and the remaining callbacks only log or track.
     */
    private void setAdListener() {
        if(adView != null) {
            adView.setListener(new AdViewListener() {

                @Override
                public void onAdClick(String s) {
                    adClicked = true;
                    LogUtils.info(TAG, ">>>splash>>>>>>>>>>>>onAdClick =" + s);
                    EventTracker.trackEvent(BaseSplashActivity.this, "splash_ad_click");
                }

                @Override
                public void onAdDismissed() {
                    LogUtils.info(TAG, ">>>splash>>>>>>>>>>>>onAdDismissed ");
                    goToMain();
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtils.info(TAG, ">>>splash>>>>>>>>>>>>onAdFailed =" + s);
                    goToMain();
                }

                @Override
                public void onAdReady() {
                    LogUtils.info(TAG, ">>>splash>>>>>>>>>>>>onAdReady =");

                }

                @Override
                public void onAdShow() {
                    LogUtils.info(TAG, ">>>splash>>>>>>>>>>>>onAdShow =");
                    HashMap<String, String> map = new HashMap<>();
                    EventTracker.trackEvent(BaseSplashActivity.this, "splash_ad_show");
                }

                @Override
                public void onAdSwitch() {
                    LogUtils.info(TAG, ">>>splash>>>>>>>>>>>>onAdSwitch =");
                }

                @Override
                public void onSougouDismissed() {
                    LogUtils.info(TAG, ">>>splash>>>>>>>>>>>>onSougouDismissed =");
                }
            });
        }
    }

    /**
     * The splash is finished right after MainActivity starts, so it leaves the back stack.
     */
    void goToMain() {
        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
        finish();
    }

}
