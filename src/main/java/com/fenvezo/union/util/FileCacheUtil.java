/*
 * Manages the SDK's on-disk tree under a fenvezo.sdk folder, which sits in shared external storage
 * when it is mounted and otherwise in the app's private files directory. Directory helpers create
 * the fenvezo.ad.log, fenvezo.ad.video and fenvezo.ad.apk subtrees, replacing any plain file that
 * occupies a folder's name. File helpers build per-package request/response logs, video cache
 * files and APK download locations inside those subtrees. Downloaded APKs are indexed in a JSON
 * array file, .fenvezoKds/fenvezo_apks_infos, which saveApkInfo rewrites and the find methods
 * search by URL. Every method except getAvailableBytes is static synchronized, so these calls
 * serialize on the class object and can nest.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileCacheUtil {
    /**
     * 获得指定路径剩余大小
     */
    public static long getAvailableBytes(String path) {
        // Free space is available blocks times block size; for example, 1,000 blocks of 4,096
        // bytes give 4,096,000 bytes.
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Ensures the fenvezo.sdk root exists and returns true whatever mkdirs reports. When the
     * internal-storage fallback is used, its tree is passed to chmodRecursive.
     */
    public synchronized static boolean prepareSdkDir(Context context) {
        File fileDir;
        String path;
        int defalut = 0;
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            path = context.getFilesDir().getAbsolutePath()+ "/fenvezo.sdk";
            defalut = 1;
        }else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk";
        }
        fileDir = new File(path);
        if(fileDir.exists()){
            // A plain file occupying the folder's name is deleted and replaced by a directory. An
            // existing directory is left as it is.
            if(fileDir.exists() && fileDir.isFile()){
                fileDir.delete();
                fileDir.mkdirs();
            }
        }else{
            fileDir.mkdirs();
        }
        if(defalut == 1){
            AdUtil.chmodRecursive(path);
        }
        return true;
    }

    /**
     * 创建log日志目录文件
     *
     * @param context
     * @return
     */
    public synchronized static boolean prepareLogDir(Context context) {
        File fileDir;
        // The root is prepared first, so a plain file blocking fenvezo.sdk is replaced before the
        // nested folder is made.
        FileCacheUtil.prepareSdkDir(context);
        String path;
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log";
        }else{
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log";
        }
        fileDir = new File(path);
        // An existing directory returns at once, while an existing plain file is deleted and falls
        // through to mkdirs.
        if(fileDir.exists()){
            if(fileDir.exists() && fileDir.isFile()){
                fileDir.delete();
            }else{
                return true;
            }
        }
        fileDir.mkdirs();
        return true;
    }

    public synchronized static boolean prepareVideoDir(Context context) {
        File fileDir;
        // Follows the same steps as prepareLogDir, but for the fenvezo.ad.video folder.
        FileCacheUtil.prepareSdkDir(context);
        String path;
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video";
        }else{
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video";
        }
        fileDir = new File(path);
        if(fileDir.exists()){
            if(fileDir.exists() && fileDir.isFile()){
                fileDir.delete();
            }else{
                return true;
            }
        }
        fileDir.mkdirs();
        return true;
    }

    /**
     * 创建re/res日志文件
     *
     * @param context
     * @return
     */
    public synchronized static File createReqResFile(Context context){
        if(null != context){
            prepareLogDir(context);
        }
        long createTime = System.currentTimeMillis();
        // The name embeds the current time formatted with LogWriter.dateFormat. Calls that format
        // to the same text therefore share one file, reqRes<date>.txt, under
        // fenvezo.ad.log/<package>.
        String date = LogWriter.dateFormat.format(new Date(createTime));
        String headLogPath;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            headLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + context.getPackageName();
        }else{
            headLogPath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + context.getPackageName();
        }
        File fileDir = new File(headLogPath);
        if(fileDir.exists()){
            if(fileDir.exists() && fileDir.isFile()){
                fileDir.delete();
                fileDir.mkdirs();
            }
        }else{
            fileDir.mkdirs();
        }
        File rrFile = new File(headLogPath + File.separator + "reqRes"  + date + ".txt");
        try {
            // An existing regular file is returned as is. A non-file at that name is deleted, and
            // a new empty file is created in its place.
            if(rrFile.exists()){
                if(rrFile.exists() && !rrFile.isFile()){
                    rrFile.delete();
                }else{
                    return rrFile;
                }
            }
            rrFile.createNewFile();
        }catch (Exception e){
            // Creation failures are only logged and the File object is still returned, so it may
            // not exist on disk.
            Logger.logException(e);
        }
        return rrFile;
    }

    /**
     * 清理过期log/res文件
     * @param context
     */
    public synchronized static void cleanOldReqResFiles(Context context){
        // Deletes files in the package's log folder whose embedded date is more than 259,200,000
        // ms (72 hours) old. It does nothing when the folder is missing or is a plain file.
        String headLogPath;
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            headLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + context.getPackageName();

        }else{
            headLogPath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.log" + File.separator + context.getPackageName();
        }
        File parentFile = new File(headLogPath);
        if(parentFile.exists()){
            if(parentFile.exists() && parentFile.isFile()){
                return;
            }
        }else{
            return;
        }
        try {
            File[] files = parentFile.listFiles();
            long currentTime = System.currentTimeMillis();
            for (File f : files){
                String fileName = f.getName();
                int lastIndex = fileName.lastIndexOf(".");
                // The date text lies between the first 's' and the last dot. In reqRes<date>.txt
                // the first lowercase 's' ends reqRes, so the substring is exactly the <date> part
                // that createReqResFile wrote.
                String parseName = fileName.substring(fileName.indexOf("s")+1, lastIndex);
                long fileCreateTime = LogWriter.dateFormat.parse(parseName).getTime();
                long diffTime = currentTime - fileCreateTime;
                // A name without a dot, or one whose date fails to parse, throws. Because the
                // catch sits outside the loop, the remaining files are not checked on that call.
                if(diffTime > 259200000L){
                    Logger.verbose("delete old req&rs cache" + LogWriter.dateFormat.format(new Date(fileCreateTime)));
                    f.delete();
                }
            }
        }catch (Exception e){
            Logger.logException(e);
        }
    }

    /**
     * Uses external storage only when it is mounted and WRITE_EXTERNAL_STORAGE is granted, a
     * stricter test than the log and video helpers apply.
     */
    public synchronized static String getApkInfoPath(Context context) {
        FileCacheUtil.prepareSdkDir(context);
        String path = "";
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getPackageManager().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED){
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk" + File.separator + ".fenvezoKds";
        }else{
            path = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk" + File.separator + ".fenvezoKds";
        }

        File fileDir = new File(path);
        if(fileDir.exists()){
            // Anything at the .fenvezoKds path that is not a directory is deleted and replaced by
            // one.
            if(fileDir.exists() && !fileDir.isDirectory()){
                fileDir.delete();
                fileDir.mkdirs();
            }
        }else{
            fileDir.mkdirs();
        }
        // Returns the index file's path without creating the file; the readers below load it
        // through AdUtil.readFileText.
        path += (File.separator + "fenvezo_apks_infos");
        Logger.info("fenvezo sdk apks info path:  " + path);
        return path;
    }

    /**
     * Returns the fenvezo.ad.apk folder path when it is a directory with more than apkSize free
     * bytes, otherwise an empty string. Both storage branches follow the same steps and use the
     * same permission test as getApkInfoPath.
     */
    public synchronized static String getApkPathWithSpace(Context context, long apkSize, boolean local){
        String path = "";
        FileCacheUtil.prepareSdkDir(context);
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getPackageManager().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED){
            String apkDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.apk";
            File fileDir = new File(apkDirPath);
            if(fileDir.exists()){
                if(fileDir.exists() && fileDir.isFile()){
                    fileDir.delete();
                    fileDir.mkdirs();
                }
            }else{
                fileDir.mkdirs();
            }
            // The comparison is strict, so 500 free bytes for a 500-byte APK yields an empty path.
            if(fileDir.isDirectory() && getAvailableBytes(apkDirPath) > apkSize){
                path = apkDirPath;
            }
            //delete files in apk dir
            if(AdPrefs.isFileCheckExpired(context) == true){
                File[] fs = fileDir.listFiles();
                if(fs != null && fs.length > 0){
                    for(int i=0; i<fs.length; ++i){
                        fs[i].delete();
                    }
                }
                Logger.info("delete "+ apkDirPath + " list files !!");
                AdPrefs.saveFileCheckTime(context);
            }
        }else{
            String apkDirPath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.apk";
            File fileDir = new File(apkDirPath);
            if(fileDir.exists()){
                if(fileDir.exists() && fileDir.isFile()){
                    fileDir.delete();
                    fileDir.mkdirs();
                }
            }else{
                fileDir.mkdirs();
            }
            if(fileDir.isDirectory() && getAvailableBytes(apkDirPath) > apkSize){
                path = apkDirPath;
            }
            //delete files in apk dir
            if(AdPrefs.isFileCheckExpired(context) == true){
                File[] fs = fileDir.listFiles();
                if(fs != null && fs.length > 0){
                    for(int i=0; i<fs.length; ++i){
                        fs[i].delete();
                    }
                }
                Logger.info("delete "+ apkDirPath + " list files !!");
                AdPrefs.saveFileCheckTime(context);
            }
            // Only the internal-storage branch applies chmodRecursive to the apk folder.
            AdUtil.chmodRecursive(apkDirPath);
        }
        return path;
    }

    /**
     * Rewrites the index so that it holds at most one record per url. Records with an equal md5url
     * are dropped, and the new record is appended at the end.
     */
    public synchronized static void saveApkInfo(Context context, String url, String filePath, String pkgName, String hashVersion){
        try{
            JSONArray apkInfos = new JSONArray();
            String fileInfoPath = getApkInfoPath(context);
            String apkInfoStr = AdUtil.readFileText(fileInfoPath);
            if(AdUtil.isNotBlank(apkInfoStr)){
                apkInfos = new JSONArray(apkInfoStr);
            }
            if(apkInfos.length() == 0){
                apkInfos = new JSONArray();
            }
            JSONArray fApkInfos = new JSONArray();
            // Any record missing md5url makes getString throw, and the catch then skips the write.
            for(int i=0; apkInfos.length()>0 && i< apkInfos.length(); i++){
                JSONObject jo = ((JSONObject)apkInfos.get(i));
                String md5Url = jo.getString("md5url");
                if(!md5Url.equals(url)){
                    fApkInfos.put(((JSONObject)apkInfos.get(i)));
                }
            }
            JSONObject jo = new JSONObject();
            jo.put("md5url", url);
            jo.put("apkpath", filePath);
            jo.put("pkg_name", pkgName);
            jo.put("version_code", hashVersion);
            fApkInfos.put(jo);
            AdUtil.writeStringToFile(fApkInfos.toString(), fileInfoPath);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a one-entry map from the cache file for videName to true if it already existed, or
     * false if it was just created empty. It returns null if any step throws.
     */
    public synchronized static HashMap<File, Boolean> prepareVideoFile(Context context, String videName) {
        try{
            HashMap<File, Boolean> hash = new HashMap<>();
            if(null != context){
                prepareVideoDir(context);
            }
            File fFile = null;
            String headLogPath;
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                headLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video" + File.separator + context.getPackageName();
            }else{
                headLogPath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video" + File.separator + context.getPackageName();
            }
            File fileDir = new File(headLogPath);
            if(fileDir.exists()){
                if(fileDir.exists() && fileDir.isFile()){
                    fileDir.delete();
                    fileDir.mkdirs();
                }
            }else{
                fileDir.mkdirs();
            }
            // When the clear interval has expired, every file in this package's video folder is
            // deleted first, so a previously cached video is then reported as new.
            if(AdPrefs.isClearTimeExpired(context) == true){
                File[] fs = fileDir.listFiles();
                for(File f : fs){
                    if(null != f){
                        f.delete();
                    }
                }
                AdPrefs.saveLastClearTime(context);
            }
            fFile = new File(headLogPath + File.separator + videName );
            if(fFile.exists()){
                hash.put(fFile, true);
                return hash;
            }
            fFile.createNewFile();
            hash.put(fFile, false);
            return hash;
        }catch (Exception e){
            Logger.logException(e);
        }
        return null;
    }

    /**
     * Returns the apkpath of the first index record whose md5url equals url. It returns an empty
     * string when the index is blank, has no match, or cannot be parsed.
     */
    public synchronized static String findApkPath(Context context, String url){
        String originApkPath = "";
        try{
            String fileInfoPath = getApkInfoPath(context);
            String apkInfoStr = AdUtil.readFileText(fileInfoPath);
            if(!AdUtil.isNotBlank(apkInfoStr)){
                return "";
            }
            JSONArray apkInfos = new JSONArray(apkInfoStr);
            if((apkInfos.length()) >0){
                for(int i=0; i<apkInfos.length(); i++){
                    JSONObject fenvezoApkInfo = (JSONObject) apkInfos.get(i);
                    String md5Url = fenvezoApkInfo.getString("md5url");
                    if(!url.equals(md5Url)){continue;}
                    originApkPath = fenvezoApkInfo.getString("apkpath");
                    break;
                }
            }
        }catch (Exception e){
            Logger.logException(e);
        }
        return originApkPath;
    }

    /**
     * Performs the same lookup as findApkPath but returns the stored version_code.
     */
    public synchronized static String findVersionCode(Context context, String url){
        String originVersion = "";
        try{
            String fileInfoPath = getApkInfoPath(context);
            String apkInfoStr = AdUtil.readFileText(fileInfoPath);
            if(!AdUtil.isNotBlank(apkInfoStr)){
                return "";
            }
            JSONArray apkInfos = new JSONArray(apkInfoStr);
            if((apkInfos.length()) >0){
                for(int i=0; i<apkInfos.length(); i++){
                    JSONObject fenvezoApkInfo = (JSONObject) apkInfos.get(i);
                    String md5Url = fenvezoApkInfo.getString("md5url");
                    if(!url.equals(md5Url)){continue;}
                    originVersion = fenvezoApkInfo.getString("version_code");
                    break;
                }
            }
        }catch (Exception e){
            Logger.logException(e);
        }
        return originVersion;
    }

    /**
     * Performs the same lookup as findApkPath but returns the stored pkg_name.
     */
    public synchronized static String findPkgName(Context context, String url){
        String originVersion = "";
        try{
            String fileInfoPath = getApkInfoPath(context);
            String apkInfoStr = AdUtil.readFileText(fileInfoPath);
            if(!AdUtil.isNotBlank(apkInfoStr)){
                return "";
            }
            JSONArray apkInfos = new JSONArray(apkInfoStr);
            if((apkInfos.length()) >0){
                for(int i=0; i<apkInfos.length(); i++){
                    JSONObject fenvezoApkInfo = (JSONObject) apkInfos.get(i);
                    String md5Url = fenvezoApkInfo.getString("md5url");
                    if(!url.equals(md5Url)){continue;}
                    originVersion = fenvezoApkInfo.getString("pkg_name");
                    break;
                }
            }
        }catch (Exception e){
            Logger.logException(e);
        }
        return originVersion;
    }

    /**
     *  {按视频Url创建播放缓存}
     * @param url
     * @return
     */
    public synchronized static File createVideoCacheFile(Context context, String url) {
        // Creates an empty file named AdUtil.md5Hex(url) in this package's video folder, first
        // deleting any earlier file of that name, so each call starts the cache from zero. It
        // returns null on failure.
        File videoCacheFile = null;
        try {
            if(null != context){
                prepareVideoDir(context);
            }
            String headLogPath;
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
                headLogPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video" + File.separator + context.getPackageName();
            }else{
                headLogPath = context.getFilesDir().getAbsolutePath() + "/fenvezo.sdk/fenvezo.ad.video" + File.separator + context.getPackageName();
            }
            File fileDir = new File(headLogPath);
            if(fileDir.exists()){
                if(fileDir.exists() && fileDir.isFile()){
                    fileDir.delete();
                    fileDir.mkdirs();
                }
            }else{
                fileDir.mkdirs();
            }
            File videoCache = new File(headLogPath +File.separator + AdUtil.md5Hex(url));
            if (videoCache.exists()){
                videoCache.delete();
            }
            videoCache.createNewFile();
            videoCacheFile = videoCache;
        }
        catch (Exception e) {
            Logger.logException(e);
        }
        return videoCacheFile;
    }
}
