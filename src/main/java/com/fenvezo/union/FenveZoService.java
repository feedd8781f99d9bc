package com.fenvezo.union;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.ConfigPrefs;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenveZoService extends Service {

    public static final String CMD_AGAIN = "CMD_AGAIN";
    public static final String CMD_NEW = "CMD_NEW";
    public static final String CMD_DO_ACTIVE = "AROI_ACTIVE_TASK";
    public static final String CMD_DO_ACTIVE_SAVE_OBJ = "AROI_ACTIVE_SAVE_TASK";
    public static final String CMD_DO_DELETE_APKFILE = "FENVEZO_DELETE_APKFILE";

    public boolean networkAvailable = true;   // 标记网络是否可用
    public HashMap<String,String> urlMap;    // key---old_url   value---video_url
    public HashMap<String,Long> progressMap;      // 下载进度 key---video_url
    public HashMap<String,Boolean> apkFlagMap;    // 下载 url  key---video_url, value---isApk
    public HashMap<String,String> fileNameMap;     // 下载 url  key---video_url, value---fileName
    public HashMap<String,File> apkFileMap;        // key---pkgName, value---file
    public static HashMap<String,String> pendingInstallPkgs;   // 下载完成待安装  key---pkgName  value---video_url
    public HashMap<String,Boolean> installingMap;  // key---old_url
    public HashMap<String,JSONArray> downloadMonitors;   // 下载完成后的回调 key---video_url
    public HashMap<String,JSONArray> installMonitors;    // 安装完成后的回调   key---video_url
    public HashMap<String,JSONArray> downloadStartMonitors; // 下载开始后的回调 key---video_url
    public HashMap<String,JSONArray> installStartMonitors;  // 安装开始后的回调
    public HashMap<String,JSONArray> activeMonitors;     // 激活完成后的回调 key---video_url
    public HashMap<String,String> pkgNameMap;   // key---old_url   value---pkgName
    public HashMap<String,String> splashPkgMap;
    public static HashMap<String,JSONArray> activeOneMonitors;  // key---video_url

    public static Context appContext;
    public static boolean monitorIdle = true;  // 如果收到安装，会启动此项监控
    public static boolean monitorTimedOut;  // 10分钟，超时关闭
    public static long elapsedMillis;

    public static ConnectivityReceiver connectivityReceiver;
    public static PackageReceiver packageReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        urlMap = new HashMap();
        progressMap = new HashMap();
        apkFlagMap = new HashMap();
        fileNameMap = new HashMap();
        apkFileMap = new HashMap();
        pendingInstallPkgs = new HashMap();
        installingMap = new HashMap();
        downloadMonitors = new HashMap();
        installMonitors = new HashMap();
        downloadStartMonitors = new HashMap();
        installStartMonitors = new HashMap();
        activeMonitors = new HashMap();
        pkgNameMap = new HashMap();
        splashPkgMap = new HashMap();
        activeOneMonitors = new HashMap();

        if(connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
        }

        if(packageReceiver == null) {
            packageReceiver = new PackageReceiver();
            IntentFilter intentFilterPkg = new IntentFilter();
            intentFilterPkg.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilterPkg.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilterPkg.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilterPkg.addDataScheme("package");
            registerReceiver(packageReceiver, intentFilterPkg);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null) {
            return super.onStartCommand(intent, 1, startId);
        } else if(!intent.hasExtra("CMD") && !intent.hasExtra("action")) {
            return super.onStartCommand(intent, 1, startId);
        } else {
            String cmd;
            String video_url;
            String old_url;
            String pkgName;
            if(intent.hasExtra("CMD")) {
                cmd = intent.getStringExtra("CMD");
                int downloadApp;
                switch(cmd.hashCode()) {
                    case -1080236069:
                        if(cmd.equals("CMD_AGAIN")) {
                            downloadApp = 1;
                        } else {
                            downloadApp = -1;
                        }
                        break;
                    case 1603355867:
                        if(cmd.equals("CMD_NEW")) {
                            downloadApp = 0;
                        } else {
                            downloadApp = -1;
                        }
                        break;
                    default:
                        downloadApp = -1;
                }

                switch(downloadApp) {
                    case 0:
                        if(!intent.hasExtra("video_url") || !intent.hasExtra("old_url") || !intent.hasExtra("pkgName")) {
                            return super.onStartCommand(intent, 1, startId);
                        }

                        video_url = intent.getStringExtra("video_url");
                        old_url = intent.getStringExtra("old_url");
                        pkgName = intent.getStringExtra("pkgName");


                        String pkgNameAppHold = "";

                        if(intent.hasExtra("splash_app_pkgname")) {
                            pkgNameAppHold = intent.getStringExtra("splash_app_pkgname");
                        }

                        if(this.urlMap.containsKey(old_url)) {
                            ToastUtil.showToast(this, "正在下载中", 0);
                            return super.onStartCommand(intent, 1, startId);
                        }

                        this.urlMap.put(old_url, video_url);
                        this.pkgNameMap.put(old_url, pkgName);
                        this.splashPkgMap.put(old_url, pkgNameAppHold);
                        String filename;
                        if(intent.hasExtra("isApk") && intent.getBooleanExtra("isApk", false)) {
                            this.apkFlagMap.put(video_url, Boolean.valueOf(true));
                            filename = ConfigPrefs.md5Hex(video_url) + ".apk";
                        } else {
                            this.apkFlagMap.put(video_url, Boolean.valueOf(false));
                            filename = ConfigPrefs.md5Hex(video_url);
                        }

                        this.fileNameMap.put(video_url, filename);
                        if(AdUtil.isNotBlank(video_url)) {
                            this.progressMap.put(video_url, Long.valueOf(0L));

                            this.downloadApk(getApplicationContext(), video_url, old_url);

                            try {
                                if(intent.hasExtra("download_ms")) {
                                    String downloadMs = intent.getStringExtra("download_ms");
                                    JSONObject jsonObject = new JSONObject(downloadMs);
                                    JSONArray downloadJSONArray = jsonObject.optJSONArray("download");
                                    JSONArray installJSONArray = jsonObject.optJSONArray("install");
                                    JSONArray activeJSONArray = jsonObject.optJSONArray("active");
                                    JSONArray downloadStartJSONArray = jsonObject.optJSONArray("download_s");
                                    JSONArray installStartJSONArray = jsonObject.optJSONArray("install_s");
                                    JSONArray active1JSONArray = jsonObject.optJSONArray("active1");
                                    this.downloadMonitors.put(video_url, downloadJSONArray);
                                    this.installMonitors.put(video_url, installJSONArray);
                                    this.activeMonitors.put(video_url, activeJSONArray);
                                    this.downloadStartMonitors.put(video_url, downloadStartJSONArray);
                                    this.installStartMonitors.put(video_url, installStartJSONArray);
                                    activeOneMonitors.put(video_url, active1JSONArray);
                                    Logger.info("add   download_ms: " + downloadJSONArray + " install_ms: " + installJSONArray + " active_ms: " + activeJSONArray + " downloads_ms: " + downloadStartJSONArray + " installs_ms: " + installStartJSONArray + " active1_ms: " + active1JSONArray);
                                }
                            } catch (Exception exception) {
                                Logger.error(exception);
                            }

                        } else {
                            // 清除工作
                            removeTaskMaps(video_url, old_url);
                            clearMonitors(video_url);
                        }
                        flags = 1;
                        break;
                    case 1:
                        Logger.info("CMD_AGAIN!!");
                        if(!intent.hasExtra("video_url") || !intent.hasExtra("old_url")) {
                            return super.onStartCommand(intent, 1, startId);
                        }
                        video_url = intent.getStringExtra("video_url");
                        old_url = intent.getStringExtra("old_url");
                        pkgName = intent.getStringExtra("pkgName");
                        this.downloadApk(this.getApplicationContext(), video_url, old_url);
                }
            }

            return super.onStartCommand(intent, flags, startId);
        }
    }

    public final void downloadApk(Context context, String video_url, String old_url) {
        AdView.MTHREADPOOL.execute(new DownloadTask(this, old_url, video_url, context));
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                try {
                    if(AdUtil.isNetworkConnected(context)) {
                        if(networkAvailable) {
                            return;
                        }

                        networkAvailable = true;
                        AdView.MTHREADPOOL.execute(new Runnable() {
                            @Override
                            public void run() {
                                if(urlMap.size() == 0) {
                                    return;
                                }
                                final boolean netSuccess = AdUtil.pingBaidu();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!netSuccess) {
                                            ToastUtil.showToast(FenveZoService.this, "网络异常,下载失败", 0);
                                            fileNameMap.clear();
                                            urlMap.clear();
                                            progressMap.clear();
                                            pkgNameMap.clear();
                                            apkFlagMap.clear();
                                            return;
                                        }

                                        List keys = Arrays.asList(urlMap.keySet().toArray());

                                        int i = 0;
                                        while(urlMap.size() > 0 &&   i < keys.size()) {
                                            String old_key = keys.get(i).toString();
                                            String video_url = (String)urlMap.get(old_key);
                                            Intent intent = new Intent();
                                            intent.putExtra("CMD", "CMD_AGAIN");
                                            intent.setClassName(context, "com.fenvezo.union.FenveZoService");
                                            intent.putExtra("video_url", video_url);
                                            intent.putExtra("pkgName", pkgNameMap.get(old_key));
                                            intent.putExtra("old_url", old_key);
                                            context.startService(intent);
                                            ++i;
                                        }
                                    }
                                });

                            }
                        });
                    } else {
                        networkAvailable = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                String installedPkg = intent.getData().getSchemeSpecificPart();
                FenveZoService.onInstalledMonitor(FenveZoService.this, installedPkg);
            } else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                String pkg = intent.getData().getSchemeSpecificPart();
            }

        }
    }

    @Override
    public void onDestroy() {
        try{
            if(connectivityReceiver!=null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }

            if(packageReceiver!=null) {
                unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public static Runnable monitorLoop = new Runnable() {
        @Override
        public void run() {
            try {
                while(!FenveZoService.monitorTimedOut) {
                    checkRunningServices(pendingInstallPkgs.keySet());
                    FenveZoService.elapsedMillis += 1000L;
                    if(FenveZoService.elapsedMillis > 600000L) {
                        FenveZoService.monitorTimedOut = true;
                    }
                    Thread.sleep(1000L);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    };

    public static void checkRunningServices(Set pns) {
        ArrayList infoList = new ArrayList();
        PackageManager pm = appContext.getPackageManager();
        ActivityManager am = (ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List runningServiceList = am.getRunningServices(Integer.MAX_VALUE);
        Iterator iterator = runningServiceList.iterator();

        while(true) {
            ActivityManager.RunningServiceInfo rsi;
            do {
                if(!iterator.hasNext()) {
                    return;
                }

                rsi = (ActivityManager.RunningServiceInfo)iterator.next();
            } while(!pns.contains(rsi.process.split(":")[0]));
            // has install
            if(pendingInstallPkgs != null && pendingInstallPkgs.containsKey(rsi.process.split(":")[0])) {
                runActive1Monitor(pendingInstallPkgs.get(rsi.process.split(":")[0]));
                pendingInstallPkgs.remove(rsi.process.split(":")[0]);
            }
        }
    }

    public static void startInstallMonitor(FenveZoService service, String video_url) {
        Logger.info("doInstallStartMonitor:  " + video_url);
        if(service.installStartMonitors == null || service.installStartMonitors.containsKey(video_url)) {
            JSONArray adJSONArray = service.installStartMonitors.get(video_url);
            if(adJSONArray == null) {
                return ;
            }
            AdView.MTHREADPOOL.execute(new InstallStartMonitorTask(service, adJSONArray));
            service.installStartMonitors.remove(video_url);
        }
    }

    public static void runActiveMonitor(FenveZoService service, String video_url){
        Logger.info("doActivedMonitor:  " + video_url);
        if (service.activeMonitors==null || service.activeMonitors.containsKey(video_url)){
            JSONArray adJSONArray = service.activeMonitors.get(video_url);
            if (adJSONArray==null){
                return;
            }
            AdView.MTHREADPOOL.execute(new ActiveMonitorTask(service, adJSONArray));
            service.activeMonitors.remove(video_url);
        }
    }

    public static void startDownloadMonitor(FenveZoService service, String video_url) {
        Logger.info("doDownloadStartMonitor:  " + video_url);
        if(service.downloadStartMonitors == null || service.downloadStartMonitors.containsKey(video_url)) {
            JSONArray adJSONArray = service.downloadStartMonitors.get(video_url);
            if(adJSONArray == null) {
                return ;
            }
            AdView.MTHREADPOOL.execute(new DownloadStartMonitorTask(service, adJSONArray));
            service.downloadStartMonitors.remove(video_url);
        }
    }

    public static void runDownloadedMonitor(FenveZoService service, String video_url){
        Logger.info("doDownloadedMonitor:  "+video_url);
        if(service.downloadMonitors==null || service.downloadMonitors.containsKey(video_url)){
            JSONArray adJSONArray = service.downloadMonitors.get(video_url);
            if(adJSONArray==null){
                return;
            }
            AdView.MTHREADPOOL.execute(new DownloadedMonitorTask(service, adJSONArray));

            service.downloadMonitors.remove(video_url);
        }
    }

    public static boolean onInstalledMonitor(FenveZoService service, String pkgName) {
        boolean deleted = false;
        if(pendingInstallPkgs != null && pendingInstallPkgs.containsKey(pkgName)) {
            String video_url = (String)pendingInstallPkgs.get(pkgName);
            Logger.info("doInstalledMonitor:  " + video_url + "  install_ms.len: " + service.installMonitors.size() + "  install_ms: " + service.installMonitors);
            if(service.installMonitors == null || service.installMonitors.containsKey(video_url)) {
                JSONArray adJSONArray = service.installMonitors.get(video_url);
                if (adJSONArray != null){
                    AdView.MTHREADPOOL.execute(new InstalledMonitorTask(service, adJSONArray));
                    service.installMonitors.remove(video_url);
                }
            }

            // 启动监控，已在运行时重新计时
            if(monitorIdle || monitorTimedOut) {
                monitorIdle = false;
                monitorTimedOut = false;
                elapsedMillis = 0L;
                AdView.MTHREADPOOL.execute(monitorLoop);
            } else {
                elapsedMillis = 0L;
            }
        }

        if(service.apkFileMap != null && service.apkFileMap.size() > 0 && service.apkFileMap.containsKey(pkgName)) {
            File file = (File)service.apkFileMap.get(pkgName);
            if(file != null && file.exists()) {
                deleted = file.delete();
                service.apkFileMap.remove(pkgName);
            }
        }

        return deleted;
    }

    public final void removeTaskMaps(String video_url, String old_url) {
        if(this.apkFlagMap.containsKey(video_url)) {
            this.apkFlagMap.remove(video_url);
        }

        if(this.fileNameMap.containsKey(video_url)) {
            this.fileNameMap.remove(video_url);
        }

        if(this.progressMap.containsKey(video_url)) {
            this.progressMap.remove(video_url);
        }

        if(this.urlMap.containsKey(old_url)) {
            this.urlMap.remove(old_url);
        }

        if(this.pkgNameMap.containsKey(old_url)) {
            this.pkgNameMap.remove(old_url);
        }

        if(this.splashPkgMap.containsKey(old_url)) {
            this.splashPkgMap.remove(old_url);
        }

        if(DeviceInfo2.adSlotIds.contains(old_url)) {
            DeviceInfo2.adSlotIds.remove(old_url);
        }

    }

    public final void clearMonitors(String video_url) {
        if(this.downloadMonitors.containsKey(video_url)) {
            this.downloadMonitors.remove(video_url);
        }

        if(this.installMonitors.containsKey(video_url)) {
            this.installMonitors.remove(video_url);
        }

        if(this.downloadStartMonitors.containsKey(video_url)) {
            this.downloadStartMonitors.remove(video_url);
        }

        if(this.installStartMonitors.containsKey(video_url)) {
            this.installStartMonitors.remove(video_url);
        }

        if(this.activeMonitors.containsKey(video_url)) {
            this.activeMonitors.remove(video_url);
        }

    }

    public static void clearMonitorsFor(FenveZoService service, String video_url) {
        service.clearMonitors(video_url);
    }

    public static void removeDownloadTask(FenveZoService service, String video_url, String old_url) {
        service.removeTaskMaps(video_url, old_url);
    }

    public static HashMap getPendingInstallPkgs() {
        return pendingInstallPkgs;
    }

    public static HashMap getApkFileMap(FenveZoService service) {
        return service.apkFileMap;
    }

    public static HashMap getApkFlagMap(FenveZoService service) {
        return service.apkFlagMap;
    }

    public static HashMap getProgressMap(FenveZoService service) {
        return service.progressMap;
    }

    public static HashMap getFileNameMap(FenveZoService service) {
        return service.fileNameMap;
    }

    public static  HashMap getUrlMap(FenveZoService service) {
        return service.urlMap;
    }

    public static HashMap getPkgNameMap(FenveZoService service) {
        return service.pkgNameMap;
    }

    public static HashMap getInstallingMap(FenveZoService service) {
        return service.installingMap;
    }


    public static void runActive1Monitor(String video_url){
        Logger.info("doActive1Monitor:  "+video_url);
        if (activeOneMonitors!=null && !activeOneMonitors.containsKey(video_url)){
            return;
        }
        final JSONArray adJSONArray = activeOneMonitors.get(video_url);
        if (adJSONArray==null){
            return;
        }

        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                int len = adJSONArray.length();
                String[] monitors = new String[len];
                for (int i=0;adJSONArray.length()>0&&i<adJSONArray.length();i++){
                    try {
                        String url = adJSONArray.get(i).toString();
                        monitors[i] = AdUtil.decodeUrlIfEncoded(url);
                        Logger.info("doActive1Monitor---------monitor_url:  "+url);
                    } catch (JSONException e) {
                        Logger.error(e);
                    }
                }

                if (len>0){
                    for (int i=0;i<len;i++){
                        String url = monitors[i];
                        AdUtil.httpGetLog(appContext, url);
                    }
                }
            }
        });
        activeOneMonitors.remove(video_url);
    }

    static final class DownloadedMonitorTask implements Runnable {

        public final FenveZoService service;
        public final JSONArray urls;

        public DownloadedMonitorTask(FenveZoService server, JSONArray array){
            this.service = server;
            this.urls = array;
        }

        @Override
        public void run() {
            int len = urls.length();
            String[] monitors = new String[len];
            for (int i = 0; urls.length()>0 && i< urls.length(); i++){
                try {
                    monitors[i] = AdUtil.decodeUrlIfEncoded(urls.get(i).toString());
                    Logger.info("doDownloadedMonitor---------monitor_url:  "+monitors[i]);
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

            if (len>0) {
                for (int i = 0; i < len; i++) {
                    String url = monitors[i];
                    url = AdUtil.replaceHostMacros(service, url);
                    AdUtil.httpGetAsync(service, url, false);
                }
            }
        }
    }

    static final class DownloadStartMonitorTask implements Runnable {

        public final FenveZoService service;
        public final JSONArray urls;

        public DownloadStartMonitorTask(FenveZoService server, JSONArray array){
            this.service = server;
            this.urls = array;
        }

        @Override
        public void run() {

            int len = urls.length();
            String[] monitors = new String[len];

            for (int i = 0; urls.length()>0 && i< urls.length(); i++){
                String url;
                try {
                    url = urls.get(i).toString();
                    monitors[i] = AdUtil.decodeUrlIfEncoded(url);
                    Logger.info("doDownloadStartMonitor---------monitor_url:  "+url);
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

            if (len>0){
                for (int i=0;i<len;i++){
                    String url = monitors[i];
                    AdUtil.httpGetLog(service, url);
                }
            }

        }
    }

    static final class InstallStartMonitorTask implements Runnable {

        public final FenveZoService service;
        public final JSONArray urls;

        public InstallStartMonitorTask(FenveZoService server, JSONArray array){
            this.service = server;
            this.urls = array;
        }

        @Override
        public void run() {
            int len = urls.length();
            String[] monitors = new String[len];

            for (int i = 0; urls.length()>0 && i< urls.length(); i++){
                String url;
                try {
                    url = urls.get(i).toString();
                    monitors[i] = AdUtil.decodeUrlIfEncoded(url);
                    Logger.info("doInstallStartMonitor---------monitor_url:  "+url);
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

            if (len>0){
                for (int i=0;i<len;i++){
                    String url = monitors[i];
                    AdUtil.httpGetLog(service, url);
                }
            }

        }
    }

    static final class InstalledMonitorTask implements Runnable {

        public final FenveZoService service;
        public final JSONArray urls;

        public InstalledMonitorTask(FenveZoService server, JSONArray array){
            this.service = server;
            this.urls = array;
        }

        @Override
        public void run() {
            int len = urls.length();
            String[] monitors = new String[len];

            for (int i = 0; urls.length()>0 && i< urls.length(); i++){
                String url;
                try {
                    url = urls.get(i).toString();
                    monitors[i] = AdUtil.decodeUrlIfEncoded(url);
                    Logger.info("doInstalledMonitor---------monitor_url:  "+url);
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

            if (len>0){
                for (int i=0;i<len;i++){
                    String url = monitors[i];
                    url = AdUtil.replaceHostMacros(service, url);
                    AdUtil.httpGetAsync(service, url, false);
                }
            }

        }
    }

    static final class ActiveMonitorTask implements Runnable {

        public final FenveZoService service;
        public final JSONArray urls;

        public ActiveMonitorTask(FenveZoService server, JSONArray array){
            this.service = server;
            this.urls = array;
        }

        @Override
        public void run() {
            int len = urls.length();
            String[] monitors = new String[len];
            for (int i=0;urls.length()>0&&i< urls.length();i++){
                try {
                    String url = urls.get(i).toString();
                    monitors[i] = AdUtil.decodeUrlIfEncoded(url);
                    Logger.info("doActivedMonitor---------monitor_url:  "+url);
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }

            if (len>0){
                for (int i=0;i<len;i++){
                    String url = monitors[i];
                    AdUtil.httpGetLog(service, url);
                }
            }
        }
    }
}
