package com.fenvezo.union.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenvezo.union.AdView;
import com.fenvezo.union.RewardVideoActivity;
import com.fenvezo.union.core.ClickInfo;
import com.fenvezo.union.core.InterstitialAdView2;

import app.text.StringHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdUtil {
    public static int activityResolved = -1;
    public static int serviceResolved = -1;
    public static String pendingDownloadUrl = "";
    public static boolean downloadInProgress;
    public static String androidIdCache = "";
    public static String imeiCache;
    public static String serialCache;
    public static boolean showNetworkDialog = true;
    public static boolean autoInstallEnabled = true;
    public static ClassLoader sdkClassLoader;
    public static final AtomicInteger viewIdCounter;
    public static int NETWORK_UNKNOWN;
    public static int NETWORK_WIFI;
    public static int NETWORK_2G;
    public static int NETWORK_3G;
    public static int NETWORK_4G;
    public static int NETWORK_5G;

    static {
        // the proxy instances are created but never stored
        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
        new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
        sdkClassLoader = null;
        viewIdCounter = new AtomicInteger(1);
        NETWORK_UNKNOWN = 0;
        NETWORK_WIFI = 1;
        NETWORK_2G = 2;
        NETWORK_3G = 3;
        NETWORK_4G = 4;
        NETWORK_5G = 5;
    }

    public static boolean downloadFile(String urlString, String dirPath, String fileName) {
        File file = new File(dirPath, fileName);

        try {
            URL url = new URL(urlString);
            initSslSocketFactory();
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(6000);
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            OutputStream outputStream = new FileOutputStream(file);

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.close();
            inputStream.close();
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    public static void initSslSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // no custom trust managers: the platform's certificate checks apply
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean installWithPolicy(final Context context, final File apkFile, String pkgName, String splashPkgName) {
        boolean autoInstall = true;

        try {
            SharedPreferences preferences = context.getSharedPreferences("fenvezo_poly_config", 0);
            String blackList = preferences.getString("splash_youhua_config_blackList", "");
            String config = preferences.getString("splash_youhua_config", "");
            JSONObject configJson = new JSONObject(config);
            JSONArray defaultSplash = configJson.optJSONObject("result").optJSONObject("config").optJSONArray("default_splash");
            int index = 0;

            while(true) {
                if(defaultSplash != null && index < defaultSplash.length()) {
                    JSONObject item = defaultSplash.optJSONObject(index);
                    if(!item.optString("pkg").equals(splashPkgName) || item.optInt("isSlience") != 1) {
                        ++index;
                        continue;
                    }

                    Logger.warn("white app-----" + splashPkgName + "--shouldAutoInstall：false");
                    autoInstall = false;
                }

                Logger.warn("black list: " + blackList);
                JSONArray blackListArray = new JSONArray(blackList);
                index = 0;

                while(true) {
                    if(index >= blackListArray.length()) {
                        break;
                    }

                    JSONObject blackItem = blackListArray.optJSONObject(index);
                    if(pkgName.equals(blackItem.optString("pkg"))) {
                        Logger.warn("should install apk-----" + pkgName + "--shouldAutoInstall：false");
                        autoInstall = false;
                        break;
                    }

                    ++index;
                }
                break;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        if(autoInstallEnabled && autoInstall) {
            boolean installed = installApkSilently(context, apkFile);
            if(installed) {
                Logger.debug("background install apk success!");
                return true;
            }

            Logger.debug("background install apk failed !");
        }

        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(apkFile.exists()) {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.addFlags(268435456);
                        intent.putExtra("installType", "visible");
                        Uri apkUri;
                        if(Build.VERSION.SDK_INT >= 24) {
                            String authority = context.getPackageName() + ".fenvezo_fileprovider";
                            if(!isNotBlank(authority)) {
                                Logger.warn("You must invoke AdView.setFileProviderAuthority(String authority) before request ad");
                                return;
                            }

                            apkUri = FileProvider.getUriForFile(context, authority, apkFile);
                            intent.addFlags(1);
                        } else {
                            apkUri = Uri.fromFile(apkFile);
                        }

                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                        Logger.info(" installAPK fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
        return false;
    }

    public static File getDownloadedFile(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager)context.getSystemService("download");
        File file = null;
        if(downloadId != -1L) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(new long[]{downloadId});
            query.setFilterByStatus(8);
            Cursor cursor = downloadManager.query(query);
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    String localUri = cursor.getString(cursor.getColumnIndex("local_uri"));
                    if(isNotBlank(localUri)) {
                        File localFile = new File(Uri.parse(localUri).getPath());
                        file = localFile;
                    }
                }

                cursor.close();
                return file;
            }
        }

        return null;
    }

    public static boolean installApkSilently(Context context, File apkFile) {
        int flags = context.getApplicationInfo().flags;
        // only system apps or updated system apps may install through pm
        if((flags & 1) == 0 && (flags & 128) == 0) {
            Logger.info("install apk background, no permission, return false");
            return false;
        } else {
            Logger.info("install apk background, file:" + apkFile.getPath());
            String[] command;
            if(Build.VERSION.SDK_INT >= 24) {
                int userId = 0;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    userId = (Integer) UserHandle.class.getDeclaredMethod("myUserId").invoke(packageManager);
                } catch (Exception e) {
                    // user id stays 0
                }
                command = new String[]{"pm", "install", "-r", "--user", "" + userId, apkFile.getPath()};
            } else {
                command = new String[]{"pm", "install", "-r", apkFile.getPath()};
            }

            ProcessBuilder processBuilder = new ProcessBuilder(command);
            Process process = null;
            String result = null;
            InputStream inputStream = null;
            InputStream errorStream = null;

            try {
                ByteArrayOutputStream allOutput = new ByteArrayOutputStream();
                ByteArrayOutputStream standardOutput = new ByteArrayOutputStream();
                process = processBuilder.start();
                errorStream = process.getErrorStream();

                int read;
                while((read = errorStream.read()) != -1) {
                    allOutput.write(read);
                }

                allOutput.write(10);
                inputStream = process.getInputStream();

                while((read = inputStream.read()) != -1) {
                    standardOutput.write(read);
                    allOutput.write(read);
                }

                byte[] outputBytes = standardOutput.toByteArray();
                result = new String(outputBytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(errorStream != null) {
                        errorStream.close();
                    }

                    if(inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(process != null) {
                    process.destroy();
                }

            }

            Logger.info("install apk background result = " + result);
            return result != null && result.startsWith("Success")?true:false;
        }
    }

    public static void undimWindow(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0F;
        activity.getWindow().setAttributes(params);
    }

    public static void setDarkBlueBackground(Context context, ViewGroup viewGroup) {
        int border_width = (int) (1 * (DeviceInfo2.getDisplayMetrics3(context).density));
        int corner_readius = (int) (19 * (DeviceInfo2.getDisplayMetrics3(context).density));
        String border_color = "#1b6fe2";
        String fill_color = "#1b6fe2";
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(fill_color)); //背景颜色
        gd.setCornerRadius(corner_readius);  //4角
        gd.setStroke(border_width, Color.parseColor(border_color)); //边框粗细及颜色
        viewGroup.setBackground(gd);
    }

    public static void setBlueBackground(Context context, ViewGroup viewGroup) {
        int border_width = (int) (1 * (DeviceInfo2.getDisplayMetrics3(context).density));
        int corner_readius = (int) (19 * (DeviceInfo2.getDisplayMetrics3(context).density));
        String border_color = "#3489fd";
        String fill_color = "#3489fd";
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(fill_color)); //背景颜色
        gd.setCornerRadius(corner_readius);  //4角
        gd.setStroke(border_width, Color.parseColor(border_color)); //边框粗细及颜色
        viewGroup.setBackground(gd);
    }

    public static void setWhiteRoundBackground(Context context, ViewGroup viewGroup) {
        int border_width = (int) (1 * (DeviceInfo2.getDisplayMetrics3(context).density));
        int corner_readius = (int) (5 * (DeviceInfo2.getDisplayMetrics3(context).density));
        String border_color = "#b3b3b3"; //gray
        String fill_color = "#FFFFFF"; //white
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(fill_color)); //背景颜色
        gd.setCornerRadius(corner_readius);  //4角
        gd.setStroke(border_width, Color.parseColor(border_color)); //边框粗细及颜色
        viewGroup.setBackground(gd);
    }

    public static void setWhiteBackground(Context context, LinearLayout viewGroup) {
        int corner_readius = (int) (5 * (DeviceInfo2.getDisplayMetrics3(context).density));
        String fill_color = "#ffffff"; //white
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(fill_color)); //背景颜色
        gd.setCornerRadius(corner_readius);  //4角
        gd.setStroke(1, 0); //边框粗细及颜色
        viewGroup.setBackground(gd);
    }

    public static void setTranslucentBackground(Context context, ViewGroup viewGroup) {
        int corner_readius = (int) (12 * (DeviceInfo2.getDisplayMetrics3(context).density));
        String border_color = "#b3b3b3"; //gray
        String fill_color = "#4d000000";
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(fill_color)); //背景颜色
        gd.setCornerRadius(corner_readius);  //4角
        gd.setStroke((int)(1 * DeviceInfo2.getDisplayMetrics3(context).density), Color.parseColor(border_color)); //边框粗细及颜色
        viewGroup.setBackground(gd);
    }

    public static void dimWindow(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4F;
        activity.getWindow().setAttributes(params);
    }

    public static void startDownload(Context context, JSONObject actionJson, String url, String key, JSONObject downloadMs, AdView adView, String clickIdParam) {
        if (!isNetworkConnected(context)) {
            ToastUtil.showToast(context, "网络连接失败,无法下载", Toast.LENGTH_SHORT);
            return;
        } else if(DeviceInfo2.adSlotIds.contains(key)) {
            ToastUtil.showToast(context,"正在下载中", Toast.LENGTH_SHORT);
            return;
        }

        DeviceInfo2.adSlotIds.add(key);

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new ClickRedirectCallback(url,context,key,downloadMs,actionJson,clickIdParam));
    }


    public static void startDownloadService(Context context, JSONObject jsonObject, String video_url, String old_url, JSONObject downloadMs, String clickId) {
        pendingDownloadUrl = video_url;
        if(!AdUtil.isServiceDeclared(context)) {
            ToastUtil.showToast(context, "下载失败", Toast.LENGTH_SHORT);
            Logger.warn("You must configure 'com.fenvezo.union.FenveZoService' in the file AndroidManifest.xml");
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context, "com.fenvezo.union.FenveZoService");
        intent.putExtra("video_url", video_url);
        intent.putExtra("old_url", old_url);
        intent.putExtra("pkgName", jsonObject.optString("pkg"));
        intent.putExtra("CMD", "CMD_NEW");
        intent.putExtra("download_ms", downloadMs.toString());
        intent.putExtra("isApk", true);
        if(isNotBlank(clickId)) {
            intent.putExtra("splash_app_pkgname", clickId);
        }

        context.startService(intent);
    }

    public static boolean checkApkStale(Context context, String pkgKey, String urlKey) {
        String apkPath = FileCacheUtil.findApkPath(context, pkgKey);
        if(isNotBlank(apkPath)) {
            File apkFile = new File(apkPath);
            if(apkFile.exists() && apkFile.isFile()) {
                String apkPkgName = getApkPackageName(context, apkPath);
                if(!isNotBlank(apkPkgName)) {
                    ConfigPrefs.saveVideoLength(context, urlKey, 0L);
                    boolean deleted = apkFile.delete();
                    Logger.info("delete error apk file:  " + deleted + " and file path:  " + apkFile.getAbsolutePath() + "  error pkgname: " + apkPkgName);
                    return true;
                }
                return false;
            }
            if(!apkFile.exists()) {
                String installedPkgName = FileCacheUtil.findPkgName(context, pkgKey);
                int versionCode = Integer.valueOf(FileCacheUtil.findVersionCode(context, pkgKey));
                boolean installed = isPackageInstalled(context, installedPkgName);
                if(installed && getInstalledVersionCode(context, installedPkgName) == versionCode) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean needsUpdate(Context context, String apkPath) {
        String packageName = getApkPackageName(context, apkPath);
        boolean needsUpdate = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            if(appInfo == null || !packageName.equals(appInfo.packageName)) {
                needsUpdate = true;
            }
            if(needsUpdate) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
            return true;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(packageName, 16384);
            if(pi.versionCode == getApkVersionCode(context, apkPath)) {
                needsUpdate = false;
            } else {
                needsUpdate = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
            needsUpdate = false;
        }

        return needsUpdate;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            if(appInfo != null && packageName.equals(appInfo.packageName)) {
                isInstalled = true;
            } else {
                isInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(e);
        }

        return isInstalled;
    }

    public static String getApkPackageName(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 1);
        return info != null?info.applicationInfo.packageName:"";
    }

    public static int getApkVersionCode(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 1);
        return info != null?info.versionCode:-1;
    }

    public static int getInstalledVersionCode(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void preloadUrls(final Context context, final JSONArray urls, final ClickInfo clickInfo) {
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                String[] replacedUrls = new String[urls.length()];

                int index;
                for(index = 0; index < urls.length(); ++index) {
                    try {
                        String url = urls.get(index).toString();
                        url = decodeUrlIfEncoded(url);
                        if(clickInfo != null) {
                            url = replaceMacros(context, url, clickInfo);
                        }

                        url = replaceHostMacros(context, url);
                        replacedUrls[index] = url;
                    } catch (JSONException e) {
                        Logger.error(e);
                    }
                }

                if(replacedUrls.length > 0) {
                    for(int i = 0; i < replacedUrls.length; ++i) {
                        String replacedUrl = replacedUrls[i];
                        httpGetAsync(context, replacedUrl, true);
                    }
                }

            }
        });
    }

    public static String decodeUrlIfEncoded(String url) {
        if(url.startsWith("http%3A%2F%2F")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return url;
    }

    public static String handleActionUrl(Context context, JSONObject actionJson, ClickInfo clickInfo, String clickId) {
        JSONObject result = new JSONObject();

        try {
            String originalUrl = decodeUrlIfEncoded(actionJson.optString("url"));
            JSONObject extraJson = new JSONObject(actionJson.optString("extra", "{}"));
            Logger.info("handleActionUrl actionJson:" + actionJson);
            JSONArray cmArray = extraJson.optJSONArray("cmurl");
            int actionType = extraJson.optInt("act");
            String landingPage = extraJson.optString("landing_page");
            int adSource = extraJson.optInt("ad_source");
            JSONArray durlArray = extraJson.optJSONArray("durl");
            JSONArray iurlArray = extraJson.optJSONArray("iurl");
            JSONArray aurlArray = extraJson.optJSONArray("aurl");
            JSONArray dsurlArray = extraJson.optJSONArray("dsurl");
            JSONArray isurlArray = extraJson.optJSONArray("isurl");
            JSONArray aurl1Array = extraJson.optJSONArray("aurl1");
            if(actionType == 6) {
                int screenWidth = DeviceInfo2.getDisplayMetrics3(context).widthPixels;
                int screenHeight = DeviceInfo2.getDisplayMetrics3(context).heightPixels;
                PackageManager pm = context.getPackageManager();
                PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
                Pair deviceIdPair = DeviceInfo2.getDeviceIdWithType(context);
                String deviceId = (String)deviceIdPair.second;
                int idType = ((Integer)deviceIdPair.first).intValue();
                if(idType == 1) {
                    deviceId = ImeiUtil.formatImei(deviceId);
                }

                String aurl1 = com.oblevel.browser.ServerConfig.url("snssdk") + "/api/ad/union/event_report/?event_type=1&app_version=" + packageinfo.versionName + "&os_version=" + DeviceInfo2.getVersionJson(Build.VERSION.RELEASE) + "&mac=" + DeviceInfo2.getMacAddress2(context) + "&width=" + screenWidth + "&height=" + screenHeight + "&imei=" + (deviceId == null?"":deviceId) + "&openudid=" + getOpenUdid(context) + "&nt=" + DeviceInfo2.getNetworkState(context) + "&display_density=" + getDensityName(context);
                String dsurl1 = com.oblevel.browser.ServerConfig.url("snssdk") + "/api/ad/union/event_report/?event_type=2&app_version=" + packageinfo.versionName + "&os_version=" + DeviceInfo2.getVersionJson(Build.VERSION.RELEASE) + "&mac=" + DeviceInfo2.getMacAddress2(context) + "&width=" + screenWidth + "&height=" + screenHeight + "&imei=" + (deviceId == null?"":deviceId) + "&openudid=" + getOpenUdid(context) + "&nt=" + DeviceInfo2.getNetworkState(context) + "&display_density=" + getDensityName(context);
                String isurl1 = com.oblevel.browser.ServerConfig.url("snssdk") + "/api/ad/union/event_report/?event_type=3&app_version=" + packageinfo.versionName + "&os_version=" + DeviceInfo2.getVersionJson(Build.VERSION.RELEASE) + "&mac=" + DeviceInfo2.getMacAddress2(context) + "&width=" + screenWidth + "&height=" + screenHeight + "&imei=" + (deviceId == null?"":deviceId) + "&openudid=" + getOpenUdid(context) + "&nt=" + DeviceInfo2.getNetworkState(context) + "&display_density=" + getDensityName(context);
                dsurlArray.put(aurl1);
                durlArray.put(dsurl1);
                iurlArray.put(isurl1);
            }

            JSONObject downloadMs = (new JSONObject()).put("download", durlArray).put("install", iurlArray).put("active", aurlArray).put("download_s", dsurlArray).put("install_s", isurlArray).put("active1", aurl1Array);
            boolean inApp = extraJson.optBoolean("inapp", true);
            String replacedUrl;
            if(clickInfo != null) {
                replacedUrl = replaceMacros(context, originalUrl, clickInfo);
                if(isNotBlank(landingPage)) {
                    landingPage = replaceMacros(context, landingPage, clickInfo);
                }
            } else {
                replacedUrl = originalUrl;
            }

            String targetUrl = replaceHostMacros(context, replacedUrl);
            switch(actionType) {
                case 0:
                    break;
                case 1:
                case 5:
                    preloadUrls(context, cmArray, clickInfo);
                    if(inApp) {
                        try {
                            if(isProxyActivityDeclared(context)) {
                                Intent proxyIntent = new Intent();
                                proxyIntent.setClassName(context, getProxyActivityName());
                                proxyIntent.addFlags(268435456);
                                proxyIntent.putExtra("url", targetUrl);
                                proxyIntent.putExtra("error_url", landingPage);
                                proxyIntent.putExtra("extra", extraJson.toString());
                                context.startActivity(proxyIntent);
                                break;
                            }
                        } catch (Exception e) {
                            openUrl(context, targetUrl, actionType, extraJson);
                            break;
                        }
                    }

                    // one retry when opening fails
                    try {
                        openUrl(context, targetUrl, actionType, extraJson);
                    } catch (Exception e) {
                        openUrl(context, targetUrl, actionType, extraJson);
                    }
                    break;
                case 2:
                case 6:
                    preloadUrls(context, cmArray, clickInfo);
                    if((adSource == 0 || adSource == 39) && isPackageInstalled(context, extraJson.optString("pkg"))) {
                        try {
                            Intent intent = new Intent();
                            intent = context.getPackageManager().getLaunchIntentForPackage(extraJson.optString("pkg"));
                            if(intent != null) {
                                intent.setFlags(268435456);
                                context.startActivity(intent);

                                for(int i = 0; i < aurl1Array.length(); ++i) {
                                    httpGetLog(context, decodeUrlIfEncoded(aurl1Array.get(i).toString()));
                                }
                                break;
                            }

                            Logger.info("do deeplink next codes!!!");
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }

                    if(inApp) {
                        if(pendingDownloadUrl != "" && pendingDownloadUrl != "") {
                            pendingDownloadUrl.equals(targetUrl);
                        }
                        downloadInProgress = true;

                        if(downloadInProgress && isNetworkConnected(context)) {
                            if(DeviceInfo2.adSlotIds.contains(originalUrl)) {
                                ToastUtil.showToast(context, "正在下载中", 0);
                            } else {
                                boolean confirmFirst = showNetworkDialog && !"WIFI".equals(getNetworkType(context)) && context instanceof Activity && checkApkStale(context, md5Hex(isNotBlank(extraJson.optString("pkg"))? extraJson.optString("pkg") : originalUrl), md5Hex(originalUrl));
                                if(confirmFirst) {
                                    showDownloadConfirm(context, extraJson, targetUrl, originalUrl, downloadMs, clickId);
                                } else {
                                    startDownloadService(context, extraJson, targetUrl, originalUrl, downloadMs, clickId);
                                }

                                DeviceInfo2.adSlotIds.add(originalUrl);
                            }
                        }
                    } else {
                        openUrl(context, targetUrl, actionType, extraJson);
                    }
                    break;
                case 3:
                    preloadUrls(context, cmArray, clickInfo);
                    startDownload(context, extraJson, targetUrl, originalUrl, downloadMs, null, clickId);
                    break;
                default:
                    Logger.warn("no action found");
                    result.put("reason", "no action found");
            }

            return new JSONObject().put("url", targetUrl).put("error_url", landingPage).put("action", actionType).toString();
        } catch (Exception e) {
            try {
                result.put("reason", "action failed:" + actionJson.optString("url"));
            } catch (Exception e1) {
                Logger.error(e1);
            }

            return "";
        }
    }

    public static String replaceHostMacros(Context context, String url) {
        if(url.contains("__IMEI__") && url.contains("ext=")) {
            if(!isNotBlank(imeiCache)) {
                Pair deviceIdPair = DeviceInfo2.getDeviceIdWithType(context);
                imeiCache = (String)deviceIdPair.second;
                boolean isImei = ((Integer)deviceIdPair.first).intValue() == 1;
                if(isImei) {
                    imeiCache = ImeiUtil.formatImei(imeiCache);
                }
            }

            url = StringHelper.buildTwoStrings(url.substring(0, url.indexOf("ext=") + 4), "a%3d").append(imeiCache).toString();
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pkgInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if(pkgInfo != null) {
                if(url.contains("__WIFISSID__")) {
                    url = url.replace("__WIFISSID__", DeviceInfo2.getWifiSsid(context));
                }

                if(url.contains("__WIFIBSSID__")) {
                    url = url.replace("__WIFIBSSID__", DeviceInfo2.getWifiBssid(context));
                }

                if(url.contains("__HOSTVERSIONCODE__")) {
                    url = url.replace("__HOSTVERSIONCODE__", pkgInfo.versionCode + "");
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        Logger.warn("urlHongReplace to url: " + url);
        return url;
    }

    public static String getOpenUdid(Context context) {
        if(isNotBlank(androidIdCache)) {
            return androidIdCache;
        } else {
            String androidId = "";

            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Throwable e) {
                // android id stays empty
            }

            if(androidId != null) {
                androidIdCache = androidId;
            } else {
                androidIdCache = "";
            }

            return androidIdCache;
        }
    }

    public static void httpGetLog(Context context, final String url) {
        OKHttpClient.getOkHttpClient().newCall((new Request.Builder()).url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info(StringHelper.stringToBuilder("AdUtil.httpGet onFailure: ").append(url).toString());
                if(e != null) {
                    Logger.error(e);
                }

                if(call != null) {
                    call.cancel();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response != null && response.isSuccessful()) {
                    Logger.info(StringHelper.stringToBuilder("AdUtil.httpGet onResponse: ").append(response.code()).append(" msg: ").append(response.body().string()).append(" url: ").toString() + url);
                } else {
                    Logger.info("AdUtil.httpGet onResponse failed---url: " + url);
                }

                if(response != null) {
                    response.close();
                }

            }
        });
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String typ = "3G";
        if(networkInfo != null && networkInfo.isConnected()) {
            if(networkInfo.getType() == 1) {
                typ = "WIFI";
            } else if(networkInfo.getType() == 0) {
                String subTypeName = networkInfo.getSubtypeName();
                switch(networkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        typ = "2G";
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        break;
                    case 13:
                        typ = "4G";
                        break;
                    default:
                        if(!subTypeName.equalsIgnoreCase("TD-SCDMA") && !subTypeName.equalsIgnoreCase("WCDMA") && !subTypeName.equalsIgnoreCase("CDMA2000")) {
                            typ = subTypeName;
                        }
                }
            } else {
                typ = "";
            }
        } else {
            typ = "";
        }
        Logger.info("getNetworkType typ: " + typ);
        return typ;
    }

    public static boolean isServiceDeclared(Context context) {
        if(serviceResolved == 0) {
            return false;
        } else if(serviceResolved == 1) {
            return true;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 4);
                ServiceInfo[] services = packageInfo.services;

                for(int i = 0; i < services.length; ++i) {
                    if(services[i].name.equals("com.fenvezo.union.FenveZoService")) {
                        serviceResolved = 1;
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.exception(e);
            }

            serviceResolved = 0;
            return false;
        }
    }

    public static boolean isProxyActivityDeclared(Context context) {
        if(activityResolved == 0) {
            return false;
        } else if(activityResolved == 1) {
            return true;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 1);
                ActivityInfo[] actList = packageinfo.activities;
                String proxyActivityName = getProxyActivityName();

                for(int i = 0; i < actList.length; ++i) {
                    if(actList[i].name.equals(proxyActivityName)) {
                        activityResolved = 1;
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            activityResolved = 0;
            return false;
        }
    }

    public static boolean isActivityDeclared(Context context, String activityName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageinfo = packageManager.getPackageInfo(context.getPackageName(), 1);
            ActivityInfo[] actList = packageinfo.activities;
            String fullActivityName = AdView.getProxyPackName() + "." + activityName;

            for(int i = 0; i < actList.length; ++i) {
                if(actList[i].name.equals(fullActivityName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    public static String getProxyActivityName() {
        String pkgName = AdView.getProxyPackName();
        return pkgName + ".AppActivity";
    }

    public static void httpGetAsync(Context context, final String url, boolean ignored) {
        OKHttpClient.getOkHttpClient().newCall((new Request.Builder()).url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug(StringHelper.stringToBuilder("AdUtil.httpGet onFailure: ").append(url).toString());
                if(e != null) {
                    Logger.error(e);
                }

                if(call != null) {
                    call.cancel();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response != null && response.isSuccessful()) {
                    Logger.debug(StringHelper.stringToBuilder("AdUtil.httpGet onResponse: ").append(response.code()).append(" msg: ").append(response.body().string()).append(" url: ").toString() + url);
                } else {
                    Logger.debug("AdUtil.httpGet onResponse failed---url: " + url);
                }

                if(response != null) {
                    response.close();
                }

            }
        });
    }

    public static int[] getHourMinute(long mills) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd---HH:mm:ss");
        String dateStr = format.format(new Date(mills));
        int firstIndex = dateStr.indexOf("-");
        int secondIndex = dateStr.indexOf("---");
        int thirdIndex = dateStr.indexOf(":");
        // day and month are parsed but not returned
        Integer.parseInt(dateStr.substring(firstIndex + 4, secondIndex));
        Integer.parseInt(dateStr.substring(firstIndex + 1, firstIndex + 3));
        int hour = Integer.parseInt(dateStr.substring(secondIndex + 3, secondIndex + 5));
        int minute = Integer.parseInt(dateStr.substring(thirdIndex + 1, thirdIndex + 3));
        int[] hourMinute = new int[]{hour, minute};
        return hourMinute;
    }

    public static final boolean pingBaidu() {
        String host = java.net.URI.create(com.oblevel.browser.ServerConfig.BASE_URL).getHost();

        try {
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec("ping -c 1 -w 3 " + host);
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            StringBuffer output;
            for(output = new StringBuffer(); (line = reader.readLine()) != null; output.append(line)) {
                ;
            }

            int exitCode = process.waitFor();
            reader.close();
            process.destroy();
            boolean reachable;
            if(exitCode == 0) {
                reachable = true;
            } else {
                reachable = false;
            }

            return reachable;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    public static final String replaceMacros(Context context, String url, ClickInfo clickInfo) {
        Logger.info("before replace：" + url);
        if(!isNotBlank(url)) {
            return url;
        } else {
            int downX = clickInfo.getDownX();
            int downY = clickInfo.getDownY();
            int upX = clickInfo.getUpX();
            int upY = clickInfo.getUpY();
            double width = clickInfo.getWidth();
            double height = clickInfo.getHeight();
            float density = DeviceInfo2.getDisplayMetrics3(context).density;
            int displayWidth = DeviceInfo2.getDisplayMetrics3(context).widthPixels;
            int displayHeight = DeviceInfo2.getDisplayMetrics3(context).heightPixels;
            int displayWidthDp = (int)((float)displayWidth / density);
            int displayHeightDp = (int)((float)displayHeight / density);
            String absoluteCoord = "{\"down_x\":\"-999\", \"down_y\":\"-999\",\"up_x\":\"-999\",\"up_y\":\"-999\"}";
            String relativeCoord = "{\"down_x\":\"-999\", \"down_y\":\"-999\",\"up_x\":\"-999\",\"up_y\":\"-999\"}";

            try {
                JSONObject absoluteJson = new JSONObject();
                JSONObject relativeJson = new JSONObject();
                absoluteJson.put("down_x", "" + downX).put("down_y", "" + downY).put("up_x", "" + upX).put("up_y", "" + upY);
                relativeJson.put("down_x", (int)((double)downX * (1000.0D / width)) + "").put("down_y", (int)((double)downY * (1000.0D / height)) + "").put("up_x", (int)((double)upX * (1000.0D / width)) + "").put("up_y", (int)((double)upY * (1000.0D / height)) + "");
                absoluteCoord = absoluteJson.toString();
                relativeCoord = relativeJson.toString();
            } catch (Exception e) {
                Logger.error(e);
            }

            if(url.contains("__ABSOLUTE_COORD__")) {
                url = url.replace("__ABSOLUTE_COORD__", absoluteCoord);
            }

            if(url.contains("__RELATIVE_COORD__")) {
                url = url.replace("__RELATIVE_COORD__", relativeCoord);
            }

            try {
                if(url.contains("{ABSOLUTE_COORD}")) {
                    url = url.replace("{ABSOLUTE_COORD}", URLEncoder.encode(absoluteCoord, "UTF-8"));
                }

                if(url.contains("{RELATIVE_COORD}")) {
                    url = url.replace("{RELATIVE_COORD}", URLEncoder.encode(relativeCoord, "UTF-8"));
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            Pair deviceIdPair = DeviceInfo2.getDeviceIdWithType(context);
            String deviceId = (String)deviceIdPair.second;
            if(((Integer)deviceIdPair.first).intValue() == 1) {
                deviceId = ImeiUtil.formatImei(deviceId);
            }

            if(url.contains("{UUID}")) {
                url = url.replace("{UUID}", deviceId);
            }

            JSONObject location = DeviceInfo2.getLocationJson(context);
            if(url.contains("{LONGITUDE}")) {
                url = url.replace("{LONGITUDE}", String.valueOf(location.optDouble("longitude", 0.0D)));
            }

            if(url.contains("{LATITUDE}")) {
                url = url.replace("{LATITUDE}", String.valueOf(location.optDouble("latitude", 0.0D)));
            }

            if(url.contains("__AZMX__")) {
                url = StringHelper.replaceWithIntPrefix(downX, "", url, "__AZMX__");
            }

            if(url.contains("IT_CLK_PNT_DOWN_X")) {
                url = StringHelper.replaceWithIntPrefix(downX, "", url, "IT_CLK_PNT_DOWN_X");
            }

            if(url.contains("${down_x}")) {
                url = StringHelper.replaceWithIntPrefix(downX, "", url, "${down_x}");
            }

            if(url.contains("CLK_D_X")) {
                url = StringHelper.replaceWithIntPrefix(downX, "", url, "CLK_D_X");
            }

            if(url.contains("__DOWN_X__")) {
                url = StringHelper.replaceWithIntPrefix(downX, "", url, "__DOWN_X__");
            }

            if(url.contains("__CLICK_DOWN_X__")) {
                url = StringHelper.replaceWithIntPrefix(downX, "", url, "__CLICK_DOWN_X__");
            }

            if(url.contains("__AZMY__")) {
                url = StringHelper.replaceWithIntPrefix(downY, "", url, "__AZMY__");
            }

            if(url.contains("IT_CLK_PNT_DOWN_Y")) {
                url = StringHelper.replaceWithIntPrefix(downY, "", url, "IT_CLK_PNT_DOWN_Y");
            }

            if(url.contains("${down_y}")) {
                url = StringHelper.replaceWithIntPrefix(downY, "", url, "${down_y}");
            }

            if(url.contains("CLK_D_Y")) {
                url = StringHelper.replaceWithIntPrefix(downY, "", url, "CLK_D_Y");
            }

            if(url.contains("__DOWN_Y__")) {
                url = StringHelper.replaceWithIntPrefix(downY, "", url, "__DOWN_Y__");
            }

            if(url.contains("__CLICK_DOWN_Y__")) {
                url = StringHelper.replaceWithIntPrefix(downY, "", url, "__CLICK_DOWN_Y__");
            }

            if(url.contains("__AZCX__")) {
                url = StringHelper.replaceWithIntPrefix(upX, "", url, "__AZCX__");
            }

            if(url.contains("IT_CLK_PNT_UP_X")) {
                url = StringHelper.replaceWithIntPrefix(upX, "", url, "IT_CLK_PNT_UP_X");
            }

            if(url.contains("${up_x}")) {
                url = StringHelper.replaceWithIntPrefix(upX, "", url, "${up_x}");
            }

            if(url.contains("CLK_UP_X")) {
                url = StringHelper.replaceWithIntPrefix(upX, "", url, "CLK_UP_X");
            }

            if(url.contains("__UP_X__")) {
                url = StringHelper.replaceWithIntPrefix(upX, "", url, "__UP_X__");
            }

            if(url.contains("__CLICK_UP_X__")) {
                url = StringHelper.replaceWithIntPrefix(upX, "", url, "__CLICK_UP_X__");
            }

            if(url.contains("__AZCY__")) {
                url = StringHelper.replaceWithIntPrefix(upY, "", url, "__AZCY__");
            }

            if(url.contains("IT_CLK_PNT_UP_Y")) {
                url = StringHelper.replaceWithIntPrefix(upY, "", url, "IT_CLK_PNT_UP_Y");
            }

            if(url.contains("${up_y}")) {
                url = StringHelper.replaceWithIntPrefix(upY, "", url, "${up_y}");
            }

            if(url.contains("CLK_UP_Y")) {
                url = StringHelper.replaceWithIntPrefix(upY, "", url, "CLK_UP_Y");
            }

            if(url.contains("__UP_Y__")) {
                url = StringHelper.replaceWithIntPrefix(upY, "", url, "__UP_Y__");
            }

            if(url.contains("__CLICK_UP_Y__")) {
                url = StringHelper.replaceWithIntPrefix(upY, "", url, "__CLICK_UP_Y__");
            }

            if(url.contains("__WIDTH__")) {
                url = url.replace("__WIDTH__", (int)width + "");
            }

            if(url.contains("__HEIGHT__")) {
                url = url.replace("__HEIGHT__", (int)height + "");
            }

            if(url.contains("__REQ_WIDTH__")) {
                url = StringHelper.replaceWithIntPrefix(displayWidthDp, "", url, "__REQ_WIDTH__");
            }

            if(url.contains("__REQ_HEIGHT__")) {
                url = StringHelper.replaceWithIntPrefix(displayHeightDp, "", url, "__REQ_HEIGHT__");
            }

            if(url.contains("${relative_down_x}")) {
                url = url.replace("${relative_down_x}", "" + (int)((double)downX * (1000.0D / width)));
            }

            if(url.contains("${relative_down_y}")) {
                url = url.replace("${relative_down_y}", "" + (int)((double)downY * (1000.0D / height)));
            }

            if(url.contains("${relative_up_x}")) {
                url = url.replace("${relative_up_x}", "" + (int)((double)upX * (1000.0D / width)));
            }

            if(url.contains("${relative_up_y}")) {
                url = url.replace("${relative_up_y}", "" + (int)((double)upY * (1000.0D / height)));
            }

            long now = System.currentTimeMillis();
            Logger.info("replace time：" + RemoteCoreConfig.minuteDateFormat.format(new Date(now)));
            if(url.contains("__STS__")) {
                url = url.replace("__STS__", now + "");
            }

            if(url.contains("__LOCAL_TIMESTAMP__")) {
                url = url.replace("__LOCAL_TIMESTAMP__", now + "");
            }

            if(url.contains("__CLICK_DURATION__") && clickInfo.getClickDuration() > 0L) {
                url = url.replace("__CLICK_DURATION__", clickInfo.getClickDuration() + "");
            }

            if(url.contains("__LOAD_DURATION__") && clickInfo.getLoadDuration() > 0L) {
                url = url.replace("__LOAD_DURATION__", clickInfo.getLoadDuration() + "");
            }

            Logger.info("after  replace：" + url);
            return url;
        }
    }

    public static String replaceVideoMacros(String url, int duration, int scene, int type, int behavior, int beginTime, int endTime) {
        if(!isNotBlank(url)) {
            return "";
        } else {
            if(isNotBlank(url)) {
                if(url.contains("__VIDEO_TIME__")) {
                    url = StringHelper.replaceWithIntPrefix(duration, "", url, "__VIDEO_TIME__");
                }

                if(url.contains("__BEGIN_TIME__")) {
                    url = StringHelper.replaceWithIntPrefix(beginTime, "", url, "__BEGIN_TIME__");
                }

                if(url.contains("__END_TIME__")) {
                    url = url.replace("__END_TIME__", (endTime > duration ? duration : endTime) + "");
                }

                if(url.contains("__PLAY_FIRST_FRAME__")) {
                    url = url.replace("__PLAY_FIRST_FRAME__", (beginTime == 0 ? 1 : 0) + "");
                }

                if(url.contains("__PLAY_LAST_FRAME__")) {
                    url = url.replace("__PLAY_LAST_FRAME__", (endTime < duration?0:1) + "");
                }

                if(url.contains("__SCENE__")) {
                    url = StringHelper.replaceWithIntPrefix(scene, "", url, "__SCENE__");
                }

                if(url.contains("__TYPE__")) {
                    url = StringHelper.replaceWithIntPrefix(type, "", url, "__TYPE__");
                }

                if(url.contains("__BEHAVIOR__")) {
                    url = StringHelper.replaceWithIntPrefix(behavior, "", url, "__BEHAVIOR__");
                }

                if(url.contains("__STATUS__")) {
                    url = url.replace("__STATUS__", "0");
                }
            }

            return url;
        }
    }

    public static String getDensityName(Context context) {
        String densityStr = Float.toString(DeviceInfo2.getDisplayMetrics3(context).density);
        byte densityIndex = -1;
        switch(densityStr.hashCode()) {
            case 47664:
                if(densityStr.equals("1.0")) {
                    densityIndex = 0;
                }
                break;
            case 47665:
                if(densityStr.equals("1.5")) {
                    densityIndex = 4;
                }
                break;
            case 47666:
                if(densityStr.equals("2.0")) {
                    densityIndex = 1;
                }
                break;
            case 47667:
                if(densityStr.equals("3.0")) {
                    densityIndex = 2;
                }
                break;
            case 47668:
                if(densityStr.equals("4.0")) {
                    densityIndex = 3;
                }
        }

        String densityName;
        switch(densityIndex) {
            case 0:
                densityName = "mdpi";
                break;
            case 1:
                densityName = "xhdpi";
                break;
            case 2:
                densityName = "xxhdpi";
                break;
            case 3:
                densityName = "xxxhdpi";
                break;
            case 4:
                densityName = "hdpi";
                break;
            default:
                densityName = "ldpi";
        }

        return densityName;
    }

    public static LinearLayout buildRewardDialog(final Context context, final PopupWindow popupWindow, String message, final RewardVideoActivity.ExitDialogListener exitDialogListener) {
        final LinearLayout layout = new LinearLayout(context);
        setWhiteRoundBackground(context, layout);
        layout.setOrientation(LinearLayout.VERTICAL);
        int width = (int)((float) DeviceInfo2.getDisplayMetrics3(context).widthPixels * 3.0F / 4.0F);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(layoutParams);
        TextView titleTextView = new TextView(context);
        titleTextView.setText("温馨提示");
        titleTextView.setTextColor(Color.parseColor("#00EEEE"));
        titleTextView.setTextSize(20F);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int px10 = DeviceInfo2.dpToPx(context, 10);
        titleParams.setMargins(DeviceInfo2.dpToPx(context, 15), px10, 0, px10);
        layout.addView(titleTextView, titleParams);
        View lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#00EEEE"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfo2.dpToPx(context, 2));
        layout.addView(lineView, lineParams);
        TextView messageTextView = new TextView(context);
        messageTextView.setText(message);
        messageTextView.setTextColor(Color.BLACK);
        messageTextView.setTextSize(16F);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(DeviceInfo2.dpToPx(context, 15), px10, 0, DeviceInfo2.dpToPx(context, 20));
        layout.addView(messageTextView, messageParams);
        lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#AAAAAA"));
        lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfo2.dpToPx(context, 0.5f));
        layout.addView(lineView, lineParams);
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        final TextView continueTextView = new TextView(context);
        continueTextView.setText("继续观看");
        continueTextView.setGravity(Gravity.CENTER);
        continueTextView.setTextSize(12F);
        continueTextView.setTextColor(Color.BLACK);
        continueTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case 0:
                        continueTextView.setBackgroundColor(Color.parseColor("#AAAAAA"));
                        break;
                    case 1:
                        continueTextView.setBackgroundColor(Color.parseColor("#00000000"));
                }

                return false;
            }
        });
        continueTextView.setPadding(0, DeviceInfo2.dpToPx(context, 10), 0, DeviceInfo2.dpToPx(context, 10));
        LinearLayout.LayoutParams continueParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        continueParams.gravity = Gravity.CENTER_VERTICAL;
        continueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                undimWindow((Activity)context);
                exitDialogListener.onContinue();
            }
        });
        buttonLayout.addView(continueTextView, continueParams);
        final TextView closeTextView = new TextView(context);
        closeTextView.setText("关闭广告");
        closeTextView.setTextColor(Color.BLACK);
        closeTextView.setTextSize(12F);
        closeTextView.setPadding(0, DeviceInfo2.dpToPx(context, 10), 0, DeviceInfo2.dpToPx(context, 10));
        closeTextView.setGravity(Gravity.CENTER);
        closeTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case 0:
                        closeTextView.setBackgroundColor(Color.parseColor("#AAAAAA"));
                        break;
                    case 1:
                        closeTextView.setBackgroundColor(Color.parseColor("#00000000"));
                }

                return false;
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        closeParams.gravity = Gravity.CENTER_VERTICAL;
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                undimWindow((Activity)context);
                exitDialogListener.onExit();
            }
        });
        View dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor("#AAAAAA"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                DeviceInfo2.dpToPx(context, 0.5f),
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        buttonLayout.addView(dividerView, dividerParams);
        buttonLayout.addView(closeTextView, closeParams);
        layout.addView(buttonLayout, buttonLayoutParams);
        return layout;
    }

    public static String md5Hex(String text) {
        String result = null;
        byte[] bytes = text.getBytes();
        char[] hexChars = new char[]{
            '0', '1', '2', '3',
                '4', '5', '6', '7',
            '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            byte[] hash = digest.digest();
            int index = 0;
            char[] output = new char[32];

            for (int i = 0; i < 16; ++i) {
                byte value = hash[i];
                output[index++] = hexChars[value >>> 4 & 15];
                output[index++] = hexChars[value & 15];
            }

            result = new String(output);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e);
        }

        return result;
    }

    public static int getNetworkTypeCode(Context context) {
        int tp = NETWORK_UNKNOWN;
        Context appContext = context.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager)appContext.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if(hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if(networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            if(networkInfo.getType() == 1) {
                tp = NETWORK_WIFI;
            } else if(networkInfo.getType() == 0) {
                int subtype = networkInfo.getSubtype();
                switch (subtype) {
                    case 0:
                    default:
                        String subtypeName = networkInfo.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            tp = NETWORK_3G;
                        }
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        tp = NETWORK_2G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        tp = NETWORK_3G;
                        break;
                    case 13:
                        tp = NETWORK_4G;
                        break;
                    case 20:
                        tp = NETWORK_5G;
                        break;

                }
            }
        }

        Logger.info("getNetworkType typ: " + tp);
        return tp;
    }

    public static double roundTwoDecimals(double value) {
        return (new BigDecimal(value)).setScale(2, 4).doubleValue();
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean granted = context.getApplicationContext().checkCallingOrSelfPermission(permission) != -1;
        Logger.log("hasPermission ", granted + " | " + permission);
        return granted;
    }

    public static Bitmap downloadBitmapDefault(String url) {
        return downloadBitmap(url, 6000);
    }

    public static Bitmap downloadBitmap(String url, int timeoutMs) {
        Response response = null;

        try {
            OkHttpClient client = OKHttpClient.getOkHttpClient();
            Request request = (new Request.Builder()).url(url).build();
            response = client.newCall(request).execute();
            if(response != null && response.isSuccessful()) {
                Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                return bitmap;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        if(response != null) {
            response.close();
        }

        return null;
    }

    public static String getSerialNumber() {
        if(TextUtils.isEmpty(serialCache)) {
            serialCache = Build.SERIAL;
            serialCache = serialCache != null?serialCache:"";
        }

        return serialCache;
    }

    public static Bitmap loadResourceBitmap(String resourceName) {
        String resourcePath = "/res/" + resourceName;
        InputStream inputStream = AdUtil.class.getResourceAsStream(resourcePath);
        return BitmapFactory.decodeStream(inputStream);
    }

    public static Bitmap toCircleBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float radius = height / 2;
        int left;
        int bottom;
        int right;
        int top;
        if(width > height) {
            left = (width - height) / 2;
            bottom = height;
            right = left + height;
            top = 0;
        } else {
            if(height > width) {
                top = (height - width) / 2;
                radius = width / 2;
                right = width;
                bottom = top + width;
            } else {
                right = width;
                bottom = height;
                top = 0;
            }
            left = 0;
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return ThumbnailUtils.extractThumbnail(source, width, height);
    }

    public static Bitmap toRoundedCorners(Bitmap source, int cornerRadius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        float radius = (float)cornerRadius;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    public static String postJson(Context context, String url, JSONObject jsonObject) {
        Response response = null;

        try {
            OkHttpClient client = OKHttpClient.getOkHttpClient();
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            response = client.newCall((new Request.Builder()).url(url).header("Content-Type", "application/json").header("User-Agent", getUserAgent(context)).post(body).build()).execute();
            if(response != null && response.isSuccessful()) {
                String responseText = response.body().string();
                response.close();
                return responseText;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        if(response != null) {
            response.close();
        }

        return "{error}";
    }

    public static String getUserAgent(Context context) {
        return context.getSharedPreferences("fenvezo.sdk.ua", 0).getString("User-Agent", "");
    }

    public static boolean isNotBlank(String input) {
        return input != null && !"".equals(input.trim());
    }

    public static void saveUuid(Context context, String uuid, int uuidType) {
        if(!isNotBlank(uuid)) {
            return;
        }

        SharedPreferences.Editor edit = context.getSharedPreferences("fenvezo.sdk.uuid", 0).edit();
        edit.putString("uuid", uuid);
        edit.putInt("uuid_type", uuidType);
        edit.commit();
    }

    public static Pair<Integer, String> getUuidPair(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fenvezo.sdk.uuid", 0);
        String uuid = preferences.getString("uuid", null);
        int uuidType = preferences.getInt("uuid_type", -1);
        return uuid != null && uuidType >= 0?new Pair<>(Integer.valueOf(uuidType), uuid):null;
    }

    public static void saveUserAgent(Context context, String userAgent) {
        if(userAgent == null) {
            return;
        }

        SharedPreferences.Editor edit = context.getSharedPreferences("fenvezo.sdk.ua", 0).edit();
        edit.putString("User-Agent", userAgent);
        edit.commit();
    }

    public static int generateViewId() {
        int current;
        do {
            current = viewIdCounter.get();
            int next = current + 1;
            if(next > 16777215) {
                next = 1;
            }

            if(viewIdCounter.compareAndSet(current, next)) {
                break;
            }
        } while(true);

        return current;
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager)context.getApplicationContext().getSystemService("power")).isInteractive()?true:false;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != 2;
    }

    public static boolean cleanSplashCache(Context context) {
        FileCacheUtil.prepareSdkDir(context);
        String imgPath = "/.fenvezo.ota.splashad";
        String folderPath;
        if("mounted".equals(Environment.getExternalStorageState())) {
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk" + imgPath;
        } else {
            folderPath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk" + imgPath;
        }

        File folder = new File(folderPath);
        if(folder.exists() && folder.isFile()) {
            folder.delete();
        } else if(folder.exists()) {
            SharedPreferences preferences = context.getSharedPreferences("fenvezo_poly_config", 0);
            SharedPreferences.Editor editor = preferences.edit();
            if(preferences.getBoolean("splash_youhua_empty_imgandconfig", true) && ContextCompat.checkSelfPermission(context.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                File[] files = folder.listFiles();
                if(files != null) {
                    for(int i = 0; i < files.length; ++i) {
                        files[i].delete();
                    }
                }

                editor.putBoolean("splash_youhua_empty_imgandconfig", false);
                editor.commit();
            }

            long folderSize = getFolderSize(folder);
            if(folderSize >= 209715200L) {
                File[] files = folder.listFiles();
                if(files != null) {
                    for(int i = 0; i < files.length; ++i) {
                        files[i].delete();
                    }
                }

                return true;
            } else {
                return true;
            }
        }

        folder.mkdirs();
        return true;
    }

    public static long getFolderSize(File folder) {
        long size = 0L;

        try {
            File[] fileArray = folder.listFiles();

            for(int i = 0; i < fileArray.length; ++i) {
                if(fileArray[i].isDirectory()) {
                    size += getFolderSize(fileArray[i]);
                } else {
                    size += fileArray[i].length();
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return size;
    }

    public static void writeStringToFile(String content, String filePath) {
        FileOutputStream outputStream = null;
        ByteArrayInputStream inputStream = null;
        byte[] buffer = new byte[1024];

        try {
            File file = new File(filePath);
            if(file.exists()) {
                if(!file.isFile()) {
                    file.delete();
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
            }

            outputStream = new FileOutputStream(file);
            inputStream = new ByteArrayInputStream(content.getBytes());

            int bytesRead;
            while((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(outputStream != null) {
                    outputStream.close();
                }

                if(inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public static String readFileText(String filePath) {
        File file = new File(filePath);
        if(!file.exists() || !file.isFile()) {
            return "";
        }

        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outputStream = null;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();

            int bytesRead;
            while((bytesRead = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            String result = outputStream.toString("UTF-8");
            fileInputStream.close();
            outputStream.close();
            return result;
        } catch (Exception e) {
            // read failures yield an empty result
        } finally {
            try {
                if(fileInputStream != null) {
                    fileInputStream.close();
                }

                if(outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return "";
    }

    public static String optStringSafe(JSONObject jsonObject, String param) {
        if(jsonObject == null) {
            return "";
        } else {
            try {
                return !jsonObject.isNull(param)?jsonObject.optString(param):"";
            } catch (Exception e) {
                Logger.error(e);
                return "";
            }
        }
    }

    public static void chmodRecursive(String path) {
        if(Build.VERSION.SDK_INT < 24) {
            try {
                String[] command = new String[]{"chmod", "-R", "777", path};
                Runtime.getRuntime().exec(command);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

    }

    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if(connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null && networkInfo.isConnected()) {
                    connected = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("The android.permission.ACCESS_NETWORK_STATE needed!");
        }

        return connected;
    }

    public static void openUrl(final Context context, String url, int tp, JSONObject extraObject) {
        Intent intent;
        if(tp == 2) {
            intent = new Intent();
        } else {
            if(tp != 1) {
                return;
            }

            intent = null;
            if(isPackageInstalled(context, "com.google.android.browser")) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.browser");
            } else if(isPackageInstalled(context, "com.android.browser")) {
                intent = context.getPackageManager().getLaunchIntentForPackage("com.android.browser");
            }

            if(!url.startsWith("http://") && !url.startsWith("https://")) {
                url = StringHelper.concatTwoStrings("http://", url);
            }

            if(intent == null) {
                intent = new Intent();
            }
        }

        intent.setData(Uri.parse(url));
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    public static void showDownloadConfirm(Context context, JSONObject jsonObject, String url, String clickId, JSONObject downloadMs, String splashPkgName) {
        final PopupWindow popupWindow = new PopupWindow(-1, -1);
        String networkType = getNetworkType(context);
        String msg = "您正在使用 " + networkType + " 网络,是否继续下载?";
        final LinearLayout contentLayout = new LinearLayout(context);
        setWhiteRoundBackground(context, contentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        int dialogWidth = (int)(3.0F * (float)DeviceInfo2.getDisplayMetrics3(context).widthPixels / 4.0F);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(contentParams);
        TextView titleView = new TextView(context);
        titleView.setText("温馨提示");
        titleView.setTextColor(Color.parseColor("#00EEEE"));
        titleView.setTextSize(20.0F);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
        int px10 = DeviceInfo2.dpToPx(context, 10);
        titleParams.setMargins(DeviceInfo2.dpToPx(context, 15), px10, 0, px10);
        contentLayout.addView(titleView, titleParams);
        View titleLine = new View(context);
        titleLine.setBackgroundColor(Color.parseColor("#00EEEE"));
        LinearLayout.LayoutParams titleLineParams = new LinearLayout.LayoutParams(-1, DeviceInfo2.dpToPx(context, 2));
        contentLayout.addView(titleLine, titleLineParams);
        TextView messageView = new TextView(context);
        messageView.setText(msg);
        messageView.setTextSize(16.0F);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(-2, -2);
        messageParams.setMargins(DeviceInfo2.dpToPx(context, 15), px10, 0, DeviceInfo2.dpToPx(context, 20));
        contentLayout.addView(messageView, messageParams);
        View messageLine = new View(context);
        messageLine.setBackgroundColor(Color.parseColor("#AAAAAA"));
        contentLayout.addView(messageLine, new LinearLayout.LayoutParams(-1, DeviceInfo2.dpToPx(context, 0.5F)));
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextSize(12.0F);
        cancelView.setOnTouchListener(new PressHighlightListener(cancelView));
        cancelView.setPadding(0, DeviceInfo2.dpToPx(context, 10), 0, DeviceInfo2.dpToPx(context, 10));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        cancelParams.gravity = Gravity.CENTER_VERTICAL;
        cancelView.setOnClickListener(new DismissPopupClickListener(popupWindow, clickId, context));
        buttonLayout.addView(cancelView, cancelParams);
        final TextView confirmView = new TextView(context);
        confirmView.setText("确定");
        confirmView.setTextSize(12.0F);
        confirmView.setPadding(0, DeviceInfo2.dpToPx(context, 10), 0, DeviceInfo2.dpToPx(context, 10));
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setOnTouchListener(new PressHighlightListenerAlt(confirmView));
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
        confirmParams.gravity = Gravity.CENTER_VERTICAL;
        confirmView.setOnClickListener(new PopupActionClickListener(popupWindow, context, jsonObject, url, clickId, downloadMs, splashPkgName));
        View dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor("#AAAAAA"));
        buttonLayout.addView(dividerView, new LinearLayout.LayoutParams(DeviceInfo2.dpToPx(context, 0.5F), -1));
        buttonLayout.addView(confirmView, confirmParams);
        contentLayout.addView(buttonLayout, buttonLayoutParams);
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.addView(contentLayout);
        popupWindow.setContentView(rootLayout);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return motionEvent.getAction() == 4;
            }
        });
        InterstitialAdView2.setPopupTouchModal(popupWindow, false);
        Activity activity = (Activity) context;
        ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();

        try {
            popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
            dimWindow((Activity)context);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static JSONArray appendClickId(JSONArray mAction, String clickId) {
        try {
            JSONArray result = new JSONArray();

            for(int i = 0; mAction != null && i < mAction.length(); ++i) {
                String mAct = mAction.get(i).toString();
                if(AdUtil.isNotBlank(mAct)) {
                    if(!mAct.contains("://ads.sdkvendor.example")) {
                        if(!mAct.contains("__CLICK_ID__")) {
                            mAct += "&clickid=" + clickId;
                        } else {
                            mAct = mAct.replace("__CLICK_ID__", clickId);
                        }
                    }
                }
                result.put(mAct);
            }
            mAction = result;
        } catch (Exception e) {
            Logger.error(e);
        }
        return mAction;
    }



    public static class WatchRunnable implements Runnable {
        public Context context;
        public Handler handler;

        public WatchRunnable(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                if (LogWriter.getInstance(context.getApplicationContext()).isEmpty() && LogQueue.getInstance().isEmpty()) {
                    LogWriter.getInstance(context.getApplicationContext()).interrupt();
                    Logger.verbose("SDK write runable has removed now!!");
                } else {
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 5 * 1000L);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

}
