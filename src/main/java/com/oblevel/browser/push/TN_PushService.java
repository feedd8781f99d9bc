/*
 * Runs as an unbound background service that posts news notifications, reacts to network and
 * screen broadcasts, and tracks app installs tied to downloads. onCreate registers two receivers
 * and makes a first notification attempt. ConnectivityReceiver then hands each broadcast to
 * handleConnectivityChange on an IO executor, which may refresh server switches at most every 12
 * hours, retry the notification and restart queued downloads. shouldShowNotification gates on a
 * stored switch, an hour window and stored date and time keys. showNotification fetches a list
 * asynchronously, picks a random non-ad item and records when it posted. Taps and dismissals come
 * back to onStartCommand as intents carrying ACTION and MSG extras.
 */
package com.oblevel.browser.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.oblevel.browser.data.TN_BaiduNewsItem;
import com.oblevel.browser.data.TN_BaiduVideoItem;
import com.oblevel.browser.download.DownloadManager;
import com.oblevel.browser.download.DownloadModel;
import com.oblevel.browser.download.DownloadStarter;
import com.oblevel.browser.download.NewFileDownloadModel;
import com.oblevel.browser.manager.ConfigManager;
import com.oblevel.browser.manager.TN_NotificationManager;
import com.oblevel.browser.request.BaseItem;
import com.oblevel.browser.request.DataCallback;
import com.oblevel.browser.request.SdkCallBack;
import com.oblevel.browser.request.SdkCallBackFactory;
import com.oblevel.browser.response.TN_YiDianzixunItemBean;
import com.oblevel.browser.response.wash.WashAppBean;
import com.oblevel.browser.utils.BrowserLauncher;
import com.oblevel.browser.utils.ChannelLoader;
import com.oblevel.browser.utils.DeviceUtils;
import com.oblevel.browser.utils.WashAppManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

import com.oblevel.browser.utils.AnalyticsUtils;
import app.log.SdkLogger;
import com.oblevel.browser.AppInstance;
import com.oblevel.sdk.news.utils.DeviceInfoUtils;

public class TN_PushService extends Service {
    /**
     * Assigned in onCreate and read by every later step, including the asynchronous fetch
     * callback, so nothing may run before onCreate.
     */
    private Context mContext = null;
    private String logTag = "search_Box";
    private PackageInstallReceiver packageReceiver = new PackageInstallReceiver();
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    public TN_PushService() {
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Synchronized on the service, so checks from onCreate and from IO-thread connectivity
     * handling cannot interleave. Once showNotification sets DOING, later calls are refused until
     * the fetch callback sets DONE.
     */
    private synchronized void showNotificationWrap() {
        SdkLogger.logInfo(logTag + " tn_push showNotificationWrap");
        if (shouldShowNotification()) {
            showNotification();
        }
    }

    /**
     * The package filter needs the "package" data scheme because ACTION_PACKAGE_ADDED broadcasts
     * carry a package: URI, and a filter without that scheme matches none of them. Screen on and
     * off broadcasts reach only receivers registered at runtime, which is why both receivers are
     * registered here. A registration failure is only printed.
     */
    private void registerReceivers() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addDataScheme("package");
        // 这里强制设置
        packageFilter.setPriority(Integer.MAX_VALUE);
        IntentFilter basicFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        basicFilter.addAction("android.intent.action.SCREEN_ON");
        basicFilter.addAction("android.intent.action.SCREEN_OFF");
        basicFilter.setPriority(Integer.MAX_VALUE);

        basicFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            registerReceiver(connectivityReceiver, basicFilter);
            registerReceiver(packageReceiver, packageFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with registerReceivers and runs from onDestroy, so neither receiver outlives the
     * service.
     */
    private void unregisterReceivers() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because the IMEI task, the notification manager and
        // shouldShowNotification all read mContext.
        mContext = this;
        // The Kotlin IO dispatcher is wrapped as a plain Executor so the IMEI lookup runs off the
        // main thread that onCreate runs on.
        ExecutorsKt.asExecutor(Dispatchers.getIO()).execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfoUtils.INSTANCE.getImei(mContext);
            }
        });
        registerReceivers();
        // Ids are loaded and the state is forced to IDLE before the first check, so that check
        // starts from IDLE rather than whatever state the manager already held.
        TN_NotificationManager.loadNotificationIds(mContext);
        TN_NotificationManager.setState(TN_NotificationManager.STATE.IDLE);
        showNotificationWrap();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //unregister the receiver
        unregisterReceivers();
    }

    /**
     * Handles the intents built by getClickPendingIntent (ACTION 10) and getDismissPendingIntent
     * (ACTION 11). A plain start without the extra yields -1, and a null intent from a restart
     * skips everything; neither case matches, so nothing beyond logging happens.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            SdkLogger.logInfo(logTag + " onStartCommand: action=" + action);
            // The 0 survives only if reading the extra throws; it matches no case either.
            int pushAction = 0;
            try {
                pushAction = intent.getIntExtra("ACTION", -1);
            } catch (Exception e) {
                SdkLogger.logInfo(logTag + " pushAction param is err: " + e.toString());
            }
            String pushMsg = intent.getStringExtra("MSG");
            SdkLogger.logInfo(logTag + " onStartCommand: pushAction=" + pushAction);
            switch (pushAction) {
                case 11:
                    SdkLogger.logInfo(logTag + " dismiss notification url is " + pushMsg);
                    AnalyticsUtils.INSTANCE.onEventObject("notification_dismiss", null, false, true, false, true);
                    break;
                case 10:
                    SdkLogger.logInfo(logTag + " click notification url:" + pushMsg);
                    // A click opens the URL and counts the event only when the item had a
                    // non-empty URL.
                    if (!TextUtils.isEmpty(pushMsg)) {
                        BrowserLauncher.openUrl(mContext, pushMsg);
                        AnalyticsUtils.INSTANCE.onEventObject("notification_click", null, false, true, false, true);
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns true only when the stored search_box_notification switch is on, the configured
     * interval is not -1, no fetch is in progress, and the current hour is inside the configured
     * window. Within the window, the first check of a new year, month or day passes at once.
     * Otherwise more than the interval must have passed since push_time_mills.
     */
    private boolean shouldShowNotification() {
        boolean pushState = AppInstance.getConfigSharedPreferences().getBoolean("search_box_notification", false);
        if (!pushState) {
            SdkLogger.logInfo(logTag + " skip notification. !pushState:" + !pushState);
            return false;
        }
        long pushInterval = ConfigManager.getInstance(mContext).getConfig().getPush_interval_time();
        if (pushInterval == -1) {
            SdkLogger.logInfo(logTag + " push interval is -1,skip the notification. ");
            return false;
        }
        if (TN_NotificationManager.getState() == TN_NotificationManager.STATE.DOING) {
            SdkLogger.logInfo(logTag + " it is Sending notification,skip the notification. ");
            return false;
        }
        Calendar c = Calendar.getInstance();

        int hours;
        // 何时A.M，何时P.M.
        if (c.get(Calendar.AM_PM) == Calendar.AM) {// AM A.M.
            // Calendar.HOUR runs 0 to 11, so adding 12 after noon gives a 0 to 23 hour. At 3 PM,
            // HOUR is 3, so hours becomes 15.
            hours = c.get(Calendar.HOUR);
        } else {//P.M.
            hours = c.get(Calendar.HOUR) + 12;
        }
        int startTime = ConfigManager.getInstance(mContext).getConfig().getPush_start_time();
        int endTime = ConfigManager.getInstance(mContext).getConfig().getPush_end_time();
        SdkLogger.logInfo(logTag + " shouldShowNotification hour is " + hours + ", startTime=" + startTime + ", endTime=" + endTime);
        // Both bounds are inclusive. With a start of 8 and an end of 22, any time from 8:00
        // through 22:59 passes, and 23:00 does not.
        if (hours >= startTime && hours <= endTime) {
            int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so adding 1 makes January 1. That value can never
            // equal the stored default of 0.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            // 是否为同一年
            int year_o = AppInstance.getConfigSharedPreferences().getInt("push_time_year", 0);
            SdkLogger.logInfo(logTag + " shouldShowNotification year is " + year + ":" + year_o);
            // On a fresh install all stored values default to 0, which no real year, month or day
            // matches, so the first in-window check passes. Each branch writes the new date, so
            // only the first check of a new day skips the interval test.
            if (year != year_o) {
                AppInstance.getConfigSharedPreferences().edit().putInt("push_time_year", year).apply();
                AppInstance.getConfigSharedPreferences().edit().putInt("push_time_month", month).apply();
                AppInstance.getConfigSharedPreferences().edit().putInt("push_time_day", day).apply();
                return true;
            }
            // 是否为同一月
            int month_o = AppInstance.getConfigSharedPreferences().getInt("push_time_month", 0);
            SdkLogger.logInfo(logTag + " shouldShowNotification month is " + month + ":" + month_o);
            if (month != month_o) {
                AppInstance.getConfigSharedPreferences().edit().putInt("push_time_month", month).apply();
                AppInstance.getConfigSharedPreferences().edit().putInt("push_time_day", day).apply();
                return true;
            }
            int day_o = AppInstance.getConfigSharedPreferences().getInt("push_time_day", 0);
            SdkLogger.logInfo(logTag + " shouldShowNotification day is " + day + ":" + day_o);
            // 是否为同一天
            if (day != day_o) {
                AppInstance.getConfigSharedPreferences().edit().putInt("push_time_day", day).apply();
                return true;
            }
            // push_time_mills is written by showNotification only after a notification is actually
            // posted. With an interval of 4 hours, the difference must exceed 4*60*60*1000 =
            // 14,400,000 ms. The default of 0 always passes.
            long old_time = AppInstance.getConfigSharedPreferences().getLong("push_time_mills", 0l);
            long push_interval = pushInterval;
            SdkLogger.logInfo(logTag + " shouldShowNotification last time is " + old_time + ", interval Time is " + push_interval);
            if (System.currentTimeMillis() - old_time > push_interval * 60 * 60 * 1000l) {
                return true;
            } else {
                SdkLogger.logInfo(logTag + " time is too short, during in interval time");
            }
        }
        return false;
    }

    /**
     * Runs on an IO thread via ConnectivityReceiver and is synchronized, so broadcasts are handled
     * one at a time. It calls the synchronized showNotificationWrap, which is safe because Java
     * monitors are reentrant.
     */
    synchronized void handleConnectivityChange(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        try {
            // Config refresh failures are logged and swallowed so the notification and download
            // steps below still run.
            fetchServerConfig(intent, action);
        } catch (Exception e) {
            SdkLogger.logError("init getPushControl err:" + e.toString());
        }

        if (DeviceInfoUtils.INSTANCE.getNetworkConnected(context)) {
            SdkLogger.logInfo(logTag + " ConnectivityReceiver : network connected");
            // Only a connectivity change or screen-on triggers a notification attempt. Screen-off
            // is received but only reaches fetchServerConfig, which ignores it.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                showNotificationWrap();
                try {
                    ExecutorsKt.asExecutor(Dispatchers.getIO()).execute(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } catch (Exception e) {
                    SdkLogger.logInfo(logTag + " init download_updateSelf err:" + e.toString());
                }
            }
            // 检测是否有可用网络，如果有则继续下载
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                List<NewFileDownloadModel> downloadModelList = DownloadManager.getInstance().getDownloadModelList();
                SdkLogger.logInfo(logTag + " ConnectivityReceiver app_xb downloadModelList :" + downloadModelList);
                if (downloadModelList != null) {
                    for (NewFileDownloadModel downloadModel : downloadModelList) {
                        SdkLogger.logInfo(logTag + " downloadModelList id = " + downloadModel.getId());
                        DownloadStarter.getInstance().start(downloadModel.getUrl(), downloadModel.getFilename(), downloadModel.getWashPkgData());
                    }
                }
            }
        }
    }

    /**
     * 显示通知
     */
    private void showNotification() {
        // DOING is set before the asynchronous fetch so that shouldShowNotification refuses new
        // attempts until the callback sets DONE.
        TN_NotificationManager.setState(TN_NotificationManager.STATE.DOING);
        int provider = ConfigManager.getInstance(mContext).getConfig().getPush_provider_v2_value();
        String channel = ConfigManager.getInstance(mContext).getConfig().getPush_channel_v2_value();
        SdkLogger.logInfo(logTag + " tn_push showNotification  provider is " + provider + ",resourceChannel : " + channel);
        // If the factory returns null for the configured provider, the code falls back to a
        // built-in source constant with a fixed channel id. The configured channel is then
        // replaced.
        SdkCallBack sdkCallBack = SdkCallBackFactory.create(mContext, provider);
        if (sdkCallBack == null) {
            sdkCallBack = SdkCallBackFactory.create(mContext, SdkCallBackFactory.BaiduNewSourceSDK);
            channel = "1001";
        }
        // For one provider constant, a fixed literal channel name is passed instead of the
        // configured channel.
        sdkCallBack.fetNewsList(mContext, mContext, 0
                , provider == SdkCallBackFactory.YidianZixunNewSdk ? "推荐" : channel
                , 0, new DataCallback() {
                    @Override
                    public void updateData(List<? extends BaseItem> items) {
                        SdkLogger.logInfo(logTag + " showNotification  items is " + (items == null ? null : items.size()));
                        BaseItem item0 = null;
                        if (items != null) {
                            try {
                                int sizeNews = items.size();
                                // The scan guarantees at least one item with adtype 0 before the
                                // random loop starts. Without it, a list made only of ads would
                                // keep the do-while below looping forever.
                                boolean hasNonAd = false;
                                for (BaseItem candidate : items) {
                                    if (candidate != null && candidate.getAdtype() == 0) {
                                        hasNonAd = true;
                                        break;
                                    }
                                }
                                if (sizeNews > 0 && hasNonAd) {
                                    // 随机选取，直到选中非广告条目
                                    do {
                                        // Indexes are drawn with replacement, so the same ad may
                                        // be hit repeatedly before a non-ad item is picked. The
                                        // log shows the previously rejected title.
                                        Random randomObj = new Random();
                                        int index = randomObj.nextInt(sizeNews);
                                        SdkLogger.logInfo(logTag + " notification index is " + index + " in news. " + (item0 == null ? "" : item0.getTitle() + " is  the item is ad "));
                                        item0 = items.get(index);
                                    } while (item0.getAdtype() != 0);
                                    SdkLogger.logInfo(logTag + " showNotification  item url is " + item0.getUrl() + " and video: " + item0.isVideo());
                                    String title = item0.getTitle();
                                    String text;
                                    // The body text is the brief for the two brief-carrying item
                                    // types, and the media summary for the third when that summary
                                    // is non-empty. Every other case falls back to the title.
                                    if (item0 instanceof TN_BaiduVideoItem) {
                                        text = ((TN_BaiduVideoItem) item0).getBrief();
                                    } else if (item0 instanceof TN_BaiduNewsItem) {
                                        text = ((TN_BaiduNewsItem) item0).getBrief();
                                    } else if (item0 instanceof TN_YiDianzixunItemBean) {
                                        TN_YiDianzixunItemBean temp = ((TN_YiDianzixunItemBean) item0);
                                        if (temp.getWemedia_info() != null && !TextUtils.isEmpty(temp.getWemedia_info().getSummaryX())) {
                                            text = temp.getWemedia_info().getSummaryX();
                                        } else {
                                            text = title;
                                        }
                                    } else {
                                        text = title;
                                    }
                                    SdkLogger.logInfo(logTag + " showNotification text before  title: " + title + ",text:" + text);
                                    // Both strings are cleaned only after the raw values are
                                    // logged, so the two log lines show the text before and after
                                    // cleaning.
                                    title = DeviceUtils.cleanText(title);
                                    text = DeviceUtils.cleanText(text);
                                    SdkLogger.logInfo(logTag + " showNotification text after  title: " + title + ",text:" + text);
                                    // Each notification gets its own click and dismiss intents
                                    // carrying this item's URL, which onStartCommand later reads
                                    // as MSG.
                                    TN_NotificationManager.showNotification(mContext, title, text, title,
                                            getClickPendingIntent(mContext, item0),
                                            getDismissPendingIntent(mContext, item0)
                                    );
                                    long nowTime = System.currentTimeMillis();
                                    // This timestamp feeds the interval test in
                                    // shouldShowNotification. It is written only when a
                                    // notification was really shown.
                                    AppInstance.getConfigSharedPreferences().edit().putLong("push_time_mills", nowTime).apply();
                                    SdkLogger.logInfo(logTag + " showNotification time is " + nowTime);
                                }
                            } catch (Exception e) {
                                SdkLogger.logInfo(logTag + " showNotification updataNewsList:" + e.toString());
                            }
                        }
                        // DONE is set on every path through the callback: posted, null list, empty
                        // list, no non-ad item, or a caught exception. This lets the next check
                        // proceed.
                        TN_NotificationManager.setState(TN_NotificationManager.STATE.DONE);
                    }
                });
    }

    /**
     * 获取关闭该PendingIntent
     */
    public PendingIntent getDismissPendingIntent(Context context, BaseItem item) {
        // Targets this service, so a dismissal arrives in onStartCommand with ACTION 11 and the
        // item URL as MSG.
        Intent intentCannel = new Intent();
        intentCannel.setClass(context, TN_PushService.class);
        intentCannel.putExtra("MSG", item.getUrl());
        SdkLogger.logInfo(logTag + " getDismissPendingIntent item is " + item);
        intentCannel.putExtra("ACTION", 11);
        // The request code is the millisecond clock plus 1, computed just after the click intent's
        // code. The two PendingIntents therefore differ, and FLAG_CANCEL_CURRENT on one does not
        // cancel the other.
        return PendingIntent.getService(context, (int) (System.currentTimeMillis() + 1), intentCannel, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * 获取点击通知栏跳转的PendingIntent
     */
    public PendingIntent getClickPendingIntent(Context context, BaseItem item) {
        // Targets this service rather than opening the URL directly, so onStartCommand can open it
        // and record the click event.
        Intent intentClick = new Intent();
        intentClick.setClass(context, TN_PushService.class);
        SdkLogger.logInfo(logTag + " getClickPendingIntent item is " + item);
        intentClick.putExtra("MSG", item.getUrl());
        intentClick.putExtra("ACTION", 10);
        // Using the current millisecond as the request code gives each notification's click intent
        // its own PendingIntent, instead of replacing the previous one.
        return PendingIntent.getService(context, (int) (System.currentTimeMillis()), intentClick, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Acts only on connectivity broadcasts where getAvailableNetworkType reports Wi-Fi or mobile
     * and isUpdateDue allows a refresh. It loads the switch JSON, applies it, stamps
     * lastUpdateTime, then reloads channel data.
     */
    public void fetchServerConfig(Intent intent, String action) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            int state = getAvailableNetworkType(mContext, intent);
            boolean flag = isUpdateDue(mContext);
            SdkLogger.logInfo("Server_" + logTag + " ConnectivityReceiver :  result = " + state + ", timeOK = " + flag);
            if ((state == ConnectivityManager.TYPE_WIFI || (state == ConnectivityManager.TYPE_MOBILE)) && flag) {
                SdkLogger.logInfo("Server_" + logTag + " fetch data start");
                FunctionsSwitchLoader.load(mContext);
                Gson gson = new Gson();
                String dataFromServer = FunctionsSwitchLoader.getData(mContext);
                try {
                    TN_FunctionsSwitchBean functionsSwitch = gson.fromJson(dataFromServer, TN_FunctionsSwitchBean.class);
                    SdkLogger.logInfo("Server_" + logTag + " functionsSwitch:" + functionsSwitch);
                    // A null parse result, for example from empty data, returns before
                    // lastUpdateTime and channel loading. The next qualifying broadcast therefore
                    // tries again.
                    if (functionsSwitch == null) {
                        return;
                    }
                    if (functionsSwitch.isSuccess()) {
                        // The version and the individual switches are stored only when the
                        // response reports success.
                        AppInstance.getConfigSharedPreferences().edit().putInt("key_functions_switch_version", functionsSwitch.getVersion()).apply();
                        applyFunctionsSwitch(functionsSwitch.getData());
                    }
                    // The time is stamped even when success is false, so a failed response still
                    // waits 12 hours. An exception thrown before this line skips the stamp.
                    AppInstance.getConfigSharedPreferences().edit().putLong("lastUpdateTime", System.currentTimeMillis()).apply();
                } catch (Exception e) {
                    SdkLogger.logInfo("Server_" + logTag + " fetch data...err:" + e.toString());
                }
                SdkLogger.logInfo("Server_" + logTag + " fetch data end");

                SdkLogger.logInfo("Server_" + logTag + " fetch loadChannelData start");
                // Channel data is reloaded after the switch step whether that step succeeded or
                // threw. It is skipped only by the null return above.
                ChannelLoader.loadChannelData(mContext, null);
                SdkLogger.logInfo("Server_" + logTag + " fetch loadChannelData end");
            }
        }
    }

    /**
     * Copies known switch keys from the server list into shared preferences, storing any non-zero
     * flag as true. Unknown keys are ignored, and an empty or null list changes nothing.
     */
    private void applyFunctionsSwitch(List<TN_FunctionsSwitchBean.DataBean> data) {
        SdkLogger.logInfo("Server_" + logTag + "  xxxx  data:" + data);
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            TN_FunctionsSwitchBean.DataBean functionSwitch = data.get(i);
            if ("search_box_notification".equals(functionSwitch.getKey())
                    || "search_box_download_url_notification".equals(functionSwitch.getKey())
                    || "search_box_news_native_ad".equals(functionSwitch.getKey())
                    || "search_box_news_splash_ad".equals(functionSwitch.getKey())) {
                AppInstance.getConfigSharedPreferences().edit().putBoolean(functionSwitch.getKey(), functionSwitch.getFlag() == 0 ? false : true).apply();
                SdkLogger.logInfo("Server_" + logTag + " Server state " + functionSwitch.getKey() + ":" + (functionSwitch.getFlag() != 0));
            }
            if ("search_box_news_interstitial_ad".equals(functionSwitch.getKey())) {
                AppInstance.getConfigSharedPreferences().edit().putBoolean(functionSwitch.getKey(), functionSwitch.getFlag() == 0 ? false : true).apply();
                // The string value is parsed as a float. A non-numeric value throws, which the
                // caller's catch logs, so later entries are not applied and lastUpdateTime is not
                // stamped.
                AppInstance.getConfigSharedPreferences().edit().putFloat("search_box_news_interstitial_ad_value", Float.valueOf(functionSwitch.getValue()).floatValue()).apply();
            }
            if ("search_box_news_banner_ad".equals(functionSwitch.getKey())) {
                AppInstance.getConfigSharedPreferences().edit().putBoolean(functionSwitch.getKey(), functionSwitch.getFlag() == 0 ? false : true).apply();
                AppInstance.getConfigSharedPreferences().edit().putFloat("search_box_news_banner_ad_value", Float.valueOf(functionSwitch.getValue()).floatValue()).apply();
            }
        }
    }

    /**
     * Allows a refresh when nothing was ever stored (-1), when at least 12 hours (43,200,000 ms)
     * have passed, or when the stored time lies in the future. Stored 10 hours ago gives false; 13
     * hours ago gives true.
     */
    private boolean isUpdateDue(Context context) {
        long last_update_time = AppInstance.getConfigSharedPreferences().getLong("lastUpdateTime", -1L);
        long now_time = System.currentTimeMillis();
        long update_interval_time = 12 * 60 * 60 * 1000;
        if ((last_update_time == -1)
                || ((now_time - last_update_time) >= update_interval_time)
                || ((last_update_time - now_time) > 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the active network's type only when the broadcast's NetworkInfo is CONNECTED, the
     * active network is available and connected, and both report the same type. Otherwise it
     * returns -1.
     */
    public int getAvailableNetworkType(Context context, Intent intent) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // A broadcast without extras or without this extra throws here, and the catch turns
            // that into -1.
            NetworkInfo networkInfo = (NetworkInfo) intent.getExtras()
                    .get(ConnectivityManager.EXTRA_NETWORK_INFO);

            boolean connected = networkInfo.getState() == NetworkInfo.State.CONNECTED ? true : false;
            NetworkInfo avtiveNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            boolean isNetworkAvailable = avtiveNetworkInfo == null
                    || !avtiveNetworkInfo.isAvailable()
                    || !avtiveNetworkInfo.isConnected() ? false : true;
            // Matching types makes sure the broadcast describes the network actually in use, not
            // some other interface changing state.
            connected = connected && isNetworkAvailable && networkInfo.getType() == avtiveNetworkInfo.getType() ? true
                    : false;
            if (!connected) {
                return -1;
            } else {
                return avtiveNetworkInfo.getType();
            }
        } catch (Exception e) {
            SdkLogger.logInfo(logTag + " getAvailableNetworkType :" + e.toString());
        }
        return -1;
    }


    /**
     * onReceive runs on the main thread, so the work is moved to the IO executor. The receiver is
     * an inner class and reaches the service's synchronized handler through its enclosing
     * instance.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }
            ExecutorsKt.asExecutor(Dispatchers.getIO()).execute(new Runnable() {

                @Override
                public void run() {
                    handleConnectivityChange(context, intent);
                }
            });
        }
    }

    /**
     * When a package is installed, reports it if it matches a tracked download whose package state
     * is 1. It then moves that download's state to 2 and persists it.
     */
    private class PackageInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            SdkLogger.logError("PackageAppBroadcastReceiver : " + intent.getAction());
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                    && intent.getData() != null
                    && !TextUtils.isEmpty(intent.getData().getSchemeSpecificPart())) {
                // For a package: URI, the scheme-specific part is the bare package name used to
                // look up the download.
                final String packageName = intent.getData().getSchemeSpecificPart();
                ExecutorsKt.asExecutor(Dispatchers.getIO()).execute(new Runnable() {
                    @Override
                    public void run() {
                        DownloadModel downloadModel = DownloadManager.getInstance().findByPackageName(packageName);
                        SdkLogger.logError("PackageAppBroadcastReceiver app_xb downloadModel: " + downloadModel
                                + ",packageName:" + packageName + ",state:" + (downloadModel != null ? downloadModel.getWashPkgState() : -1));
                        // Only state 1 continues. Since the state is set to 2 below, a repeated
                        // broadcast for the same package is skipped.
                        if (downloadModel == null || downloadModel.getWashPkgState() != 1) {
                            return;
                        }
                        try {
                            Gson gson = new Gson();
                            WashAppBean appBean = null;
                            try {
                                // A parse failure only logs, leaving appBean null. The per-package
                                // report is then skipped, but the URL report and state change
                                // below still run.
                                appBean = gson.fromJson(downloadModel.getWashPkgData(), WashAppBean.class);
                            } catch (Exception e) {
                                SdkLogger.logError("PackageAppBroadcastReceiver app_xb err:" + e.toString());
                            }

                            if (appBean != null && appBean.getData() != null
                                    && !TextUtils.isEmpty(appBean.getData().getPName())) {
                                SdkLogger.logInfo("PackageAppBroadcastReceiver app_xb start report install ok: " + downloadModel.getFilename());
                                WashAppManager.Companion.getInstance(context).reportWashAppInstall(appBean.getData().getPName(), context);
                                AnalyticsUtils.INSTANCE.onEventObject("endInstall", Collections.singletonMap("type", appBean.getData().getPName()), false, true, false, true);
                            }
                            // This report is keyed by download URL, not by parsed package data, so
                            // it runs even when the stored JSON could not be read.
                            WashAppManager.Companion.getInstance(context).reportWashAppByUrl(WashAppManager.Event.INSTALLED, downloadModel.getUrl(), context);
                            // Setting state 2 and persisting it through update marks the install
                            // as handled for later broadcasts.
                            downloadModel.setWashPkgState(2);
                            DownloadManager.getInstance().update(downloadModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SdkLogger.logError("PackageAppBroadcastReceiver app_xb err:" + e.toString());
                        }
                    }
                });
            }
        }
    }
}
