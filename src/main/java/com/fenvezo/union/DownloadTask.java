package com.fenvezo.union;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.ConfigPrefs;
import com.fenvezo.union.util.DeviceInfo2;
import com.fenvezo.union.util.FileCacheUtil;
import com.fenvezo.union.util.Logger;
import com.fenvezo.union.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public class DownloadTask implements Runnable {
    public final FenveZoService service;
    public final String oldUrl;
    public final String videoUrl;
    public final Context context;

    public DownloadTask(FenveZoService server, String oldurl, String video, Context ctx){
        this.service = server;
        this.oldUrl = oldurl;
        this.videoUrl = video;
        this.context = ctx;
    }

    @Override
    public void run() {
        RandomAccessFile raf = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        long downloadedLen = 0L;
        long startBreakpoint = 0L;
        final String md5Lower = AdUtil.md5Hex(oldUrl);
        try {
            // 网络不可用时放弃本次下载任务
            AdView.MTHREADPOOL.execute(new Runnable() {
                @Override
                public void run() {
                    if(!AdUtil.pingBaidu()) {
                        ToastUtil.showToast(service, "网络异常,下载失败", 0);
                        FenveZoService.removeDownloadTask(service, videoUrl, oldUrl);
                        service.clearMonitors(videoUrl);
                    }
                }
            });

            final String fileKey = ConfigPrefs.md5Hex(oldUrl);

            if(!service.installingMap.containsKey(oldUrl)) {
                service.installingMap.put(oldUrl, Boolean.valueOf(true));
            }

            String apkFilePath = FileCacheUtil.findApkPath(context, fileKey);
            if(AdUtil.isNotBlank(apkFilePath)) {
                if(service.installingMap.containsKey(oldUrl) && !((Boolean)service.installingMap.get(oldUrl)).booleanValue()) {
                    ToastUtil.showToast(service, "正在下载中", 0);
                    throw new RuntimeException("apk install ing!!");
                }

                final File localFile = new File(apkFilePath);
                if(localFile.exists() && localFile.isFile()) {
                    String pkgName = AdUtil.getApkPackageName(context, apkFilePath);
                    if(AdUtil.isNotBlank(pkgName)) {
                        Logger.info("install 2:  " + pkgName);
                        if(AdUtil.needsUpdate(context, apkFilePath)) {
                            // launch install
                            final File newFile = new File(apkFilePath);
                            service.installingMap.put(oldUrl, Boolean.valueOf(false));
                            FenveZoService.getApkFileMap(service).put(pkgName, newFile);
                            FenveZoService.getPendingInstallPkgs().put(pkgName, videoUrl);
                            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if(newFile.exists()) {
                                            FenveZoService.startInstallMonitor(service, videoUrl);
                                            Intent installIntent = new Intent("android.intent.action.VIEW");
                                            installIntent.addCategory("android.intent.category.DEFAULT");
                                            installIntent.addFlags(268435456);
                                            Uri uri = null;
                                            installIntent.putExtra("installType", "visible");
                                            if(Build.VERSION.SDK_INT >= 24) {
                                                String authority = context.getPackageName() + ".fenvezo_fileprovider";
                                                if(!AdUtil.isNotBlank(authority)) {
                                                    Logger.warn("You must invoke AdView.setFileProviderAuthority(String authority) before request ad");
                                                    service.removeTaskMaps(videoUrl, oldUrl);
                                                    service.clearMonitors(videoUrl);
                                                    service.installingMap.remove(oldUrl);
                                                    throw new RuntimeException("You must invoke AdView.setFileProviderAuthority(String authority) before request ad");
                                                }
                                                uri = FileProvider.getUriForFile(context, authority, newFile);
                                                installIntent.addFlags(1);
                                            } else {
                                                uri = Uri.fromFile(newFile);
                                            }

                                            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                            context.startActivity(installIntent);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            });
                            service.installingMap.remove(oldUrl);
                        } else {
                            // launch app
                            try {
                                Intent emptyIntent = new Intent();
                                Intent intentApp = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                                intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(intentApp);
                                FenveZoService.runActiveMonitor(service, videoUrl);
                            } catch(Exception e) {
                                Logger.error(e);
                            }
                        }

                        // clear taskmap tag
                        FenveZoService.removeDownloadTask(service, videoUrl, oldUrl);
                        throw new RuntimeException("apk file has downloaded!!");
                    }

                    ConfigPrefs.saveVideoLength(context, md5Lower, 0L);
                    boolean deleted = localFile.delete();
                    File filePath = localFile;
                    Logger.info("delete error apk file:  " + deleted + " and file path:  " + filePath.getAbsolutePath() + "  error pkgname: " + pkgName);
                } else if(!localFile.exists()) {
                    String pkgName1 = FileCacheUtil.findPkgName(context, fileKey);
                    Integer version = Integer.valueOf(Integer.valueOf(FileCacheUtil.findVersionCode(context, fileKey)).intValue());
                    if(AdUtil.isPackageInstalled(context, pkgName1) && AdUtil.getInstalledVersionCode(context, pkgName1) == version.intValue()) {
                        try {
                            Intent emptyIntent = new Intent();
                            Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName1);
                            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(localIntent);
                            FenveZoService.runActiveMonitor(service, videoUrl);

                        } catch(Exception e) {
                            Logger.error(e);
                        }

                        // clear taskmap tag
                        FenveZoService.removeDownloadTask(service, videoUrl, oldUrl);
                        FenveZoService.clearMonitorsFor(service, videoUrl);

                        throw new RuntimeException("apk file has installed!!");
                    }
                }
            }

            // do download
            ToastUtil.showToast(service, "开始下载应用", 0);
            final URL newRec = new URL(videoUrl);

            conn = (HttpURLConnection)newRec.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", AdUtil.getUserAgent(context));
            String path = ConfigPrefs.getFilePath(context, md5Lower);
            File file = new File(path);
            long requestTotalSize = (long)ConfigPrefs.getVideoLength(context, md5Lower);  // 文件总长度
            if(requestTotalSize == 0) {
                // first download   save to local filepath
                requestTotalSize = (long)conn.getContentLength();
                Logger.info("location:  " + videoUrl + "  file_total_len:  " + requestTotalSize);
                if(requestTotalSize <= 0) {
                    // remove maps
                    FenveZoService.removeDownloadTask(service, videoUrl, oldUrl);
                    FenveZoService.clearMonitorsFor(service, videoUrl);

                    ToastUtil.showToast(service, "下载失败", 0);
                    throw new RuntimeException("can not receive file length,because network break....");
                }

                ConfigPrefs.saveVideoLength(context, md5Lower, requestTotalSize);
                ConfigPrefs.saveBreakpoint(context, md5Lower, 0L);
                Logger.info("save video file len success!! file length== " + requestTotalSize);

                String pathSpace = "";
                if(FenveZoService.getApkFlagMap(service).containsKey(videoUrl) && ((Boolean)FenveZoService.getApkFlagMap(service).get(videoUrl)).booleanValue()) {
                    pathSpace = FileCacheUtil.getApkPathWithSpace(context, requestTotalSize, true);
                } else {
                    pathSpace = FileCacheUtil.getApkPathWithSpace(context, requestTotalSize, false);
                }

                if(!AdUtil.isNotBlank(pathSpace)) {
                    ToastUtil.showToast(service, "存储空间不足或存储空间不可用", 0);
                    FenveZoService.removeDownloadTask(service, videoUrl, oldUrl);
                    FenveZoService.clearMonitorsFor(service, videoUrl);
                    throw new RuntimeException("can not save apk file....");
                }

                boolean isApk = false;
                if(FenveZoService.getApkFlagMap(service).containsKey(videoUrl)) {
                    isApk = ((Boolean)FenveZoService.getApkFlagMap(service).get(videoUrl)).booleanValue();
                }

                ConfigPrefs.saveFilePath(context, md5Lower, pathSpace, "");
                path = ConfigPrefs.getFilePath(context, md5Lower);
                file = new File(path);
                if(file.exists()) {
                    file.delete();
                }

                file.createNewFile();
            } else if(!file.exists()) {
                // resumed download without local file: recreate it and restart from zero
                File parentFile = file.getParentFile();
                if(!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
                ConfigPrefs.saveBreakpoint(context, md5Lower, 0L);
            }

            startBreakpoint = ConfigPrefs.getBreakpoint(context, md5Lower);      // 断点
            downloadedLen = startBreakpoint;
            Logger.info("start break_point===  " + startBreakpoint);
            conn.disconnect();

            // reconnect
            final URL newRec2 = new URL(videoUrl);

            conn = (HttpURLConnection)newRec2.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Range", "bytes=" + startBreakpoint + "-" + (requestTotalSize - 1));
            conn.setRequestProperty("User-Agent", AdUtil.getUserAgent(context));
            inputStream = conn.getInputStream();
            raf = new RandomAccessFile(file, "rwd");
            if(startBreakpoint == 0) {
                raf.setLength(requestTotalSize);
            }
            raf.seek(startBreakpoint);
            byte[] buffer = new byte[1024];
            int len = 0;
            FenveZoService.getProgressMap(service).put(videoUrl, Long.valueOf(startBreakpoint));
            FenveZoService.startDownloadMonitor(service, videoUrl);
            while((len = inputStream.read(buffer)) != -1) {
                raf.write(buffer, 0, len);

                downloadedLen += len;
                FenveZoService.getProgressMap(service).put(videoUrl,Long.valueOf(downloadedLen));
                Logger.info("当前下载进度： " + downloadedLen);
            }

            if(downloadedLen == requestTotalSize) {
                // download success
                FenveZoService.runDownloadedMonitor(service, videoUrl);
                if(FenveZoService.getFileNameMap(service).containsKey(videoUrl)) {
                    FenveZoService.getFileNameMap(service).remove(videoUrl);
                }

                if(FenveZoService.getProgressMap(service).containsKey(videoUrl)) {
                    FenveZoService.getProgressMap(service).remove(videoUrl);
                }

                if(FenveZoService.getUrlMap(service).containsKey(oldUrl)) {
                    FenveZoService.getUrlMap(service).remove(oldUrl);
                }

                if(FenveZoService.getPkgNameMap(service).containsKey(oldUrl)) {
                    FenveZoService.getPkgNameMap(service).remove(oldUrl);
                }

                if(DeviceInfo2.adSlotIds.contains(oldUrl)) {
                    DeviceInfo2.adSlotIds.remove(oldUrl);
                }

                if(FenveZoService.getApkFlagMap(service).containsKey(videoUrl) && ((Boolean)FenveZoService.getApkFlagMap(service).get(videoUrl)).booleanValue()) {
                    FenveZoService.getApkFlagMap(service).remove(videoUrl);

                    String localPath = ConfigPrefs.getFilePath(context, md5Lower);
                    final File localFile = new File(localPath);
                    final String pkgName = AdUtil.getApkPackageName(context, localPath);
                    if(!AdUtil.isNotBlank(pkgName)) {
                        // download failed
                        ConfigPrefs.saveVideoLength(context, md5Lower, 0L);
                        Logger.info("delete error apk file:  " + localFile.delete() + " and file path:  " + localFile.getAbsolutePath());
                        throw new RuntimeException("error apk file!!!");
                    }
                    // save apk info
                    Logger.info("install 1:  " + pkgName);
                    FileCacheUtil.saveApkInfo(context, fileKey, localPath, pkgName, String.valueOf(AdUtil.getApkVersionCode(context, localPath)));
                    AdView.MTHREADPOOL.execute(new Runnable() {
                        @Override
                        public void run() {

                            // install
                            service.installingMap.put(oldUrl, Boolean.valueOf(false));
                            service.apkFileMap.put(pkgName, localFile);
                            FenveZoService.pendingInstallPkgs.put(pkgName, videoUrl);

                            if(service.installMonitors.containsKey(videoUrl)) {
                                JSONArray installArray = (JSONArray)service.installMonitors.get(videoUrl);
                            }

                            FenveZoService.startInstallMonitor(service, videoUrl);
                            String recovePkg = service.splashPkgMap.get(oldUrl);
                            AdUtil.installWithPolicy(service, localFile, pkgName, recovePkg);
                            service.installingMap.remove(oldUrl);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            Logger.info("save break_point===  " + downloadedLen);
            if(downloadedLen == 0L) {
                ConfigPrefs.saveVideoLength(context, md5Lower, 0L);
            }
            // resumed from a breakpoint but received nothing: reset the task
            if(startBreakpoint != 0 && startBreakpoint == downloadedLen) {
                ConfigPrefs.saveVideoLength(context, md5Lower, 0L);
                ConfigPrefs.saveBreakpoint(context, md5Lower, 0L);
                FenveZoService.removeDownloadTask(service, videoUrl, oldUrl);
                FenveZoService.clearMonitorsFor(service, videoUrl);
                ToastUtil.showToast(service, "无法下载", 0);
            }else {
                ConfigPrefs.saveBreakpoint(context, md5Lower, downloadedLen);
            }
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e11) {
                    e11.printStackTrace();
                }
            }

            if(raf != null) {
                try {
                    raf.close();
                } catch (IOException e10) {
                    e10.printStackTrace();
                }
            }

            if(conn != null) {
                conn.disconnect();
            }
            ConfigPrefs.saveIsDownloading(context, oldUrl, 0);  // 置为0
        }
    }
}
