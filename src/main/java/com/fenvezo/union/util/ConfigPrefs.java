/*
 * Persists ad SDK state in two private SharedPreferences files: per-video download records in
 * FENVEZO_VIDEO_INFO, and a server JSON config kept as one string under splash_youhua_config in
 * fenvezo_poly_config. Video records are keyed by a URL hash plus a suffix such as _len,
 * _breakpoint or _filepath. Every config reader parses the string and walks result.config down to
 * the default_splash or otaLaunchList array, matching one entry by package name. recordSplashPv
 * and decreaseNativeBannerMaxReqTimes change the parsed tree and write the whole string back, so
 * their counters survive restarts. Every write uses commit, which blocks until the value is
 * stored.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvezo.union.ota.OtaSplashInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigPrefs {
    /**
     * Mode 0 is MODE_PRIVATE. The key is the given hash with _len appended, which is the same key
     * getVideoLength reads.
     */
    public static void saveVideoLength(Context context, String videoUrlMd5, long length){
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(videoUrlMd5+"_len",length);
        editor.commit();
    }

    /**
     * Returns 0 when no length was saved for this hash, so a stored length of 0 and a missing
     * record look the same.
     */
    public static long getVideoLength(Context context, String videoUrlMd5){
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", 0);
        return sharedPreferences.getLong(videoUrlMd5+"_len", 0);
    }

    /**
     * Stores the flag as an int under <hash>_isDowning, with whatever value the caller passes.
     */
    public static void saveIsDownloading(Context context, String videoUrlMd5, int isDowning){
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(videoUrlMd5+"_isDowning",isDowning);
        editor.commit();
    }

    /**
     * Overwrites any earlier value for this hash. getBreakpoint returns it, or 0 if none was
     * saved.
     */
    public static void saveBreakpoint(Context context, String videoUrlMd5, long breakpoint){
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(videoUrlMd5+"_breakpoint",breakpoint);
        editor.commit();
    }

    public static long getBreakpoint(Context context, String videoUrlMd5){
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", 0);
        return sharedPreferences.getLong(videoUrlMd5+"_breakpoint", 0);
    }

    public static void saveFilePath(Context context, String videoUrlMd5, String filePath, String fileName){
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String keyName = videoUrlMd5+"_filepath";
        // The hash is joined to the file name with no separator: filePath /data/v, hash ab12 and
        // fileName .mp4 give /data/v/ab12.mp4.
        String b = filePath + File.separator + videoUrlMd5 + fileName;
        editor.putString(keyName, b);
        editor.commit();
    }

    public static String getFilePath(Context context, String videoUrlMd5){
        SharedPreferences sharedPreferences = context.getSharedPreferences("FENVEZO_VIDEO_INFO", 0);
        // Returns an empty string, not null, when no path was saved.
        return sharedPreferences.getString(videoUrlMd5+"_filepath", "");
    }

    public static String getSplashConfig(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", 0);
        // Returns the raw JSON text, or an empty string when no config has been stored.
        String splash_config = sharedPreferences.getString("splash_youhua_config", "");
        return splash_config;
    }

    /**
     * 获取默认开屏显示时长，查不到返回-1
     * @param context
     * @param appId_appPackName
     * @return
     */
    public static int getSplashDisplayTime(Context context , String appId_appPackName){
        // Returns the time of the first default_splash entry whose pkg equals the argument. It
        // returns -1 when the config is blank, the array is absent, nothing matches, or parsing
        // fails.
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", 0);
            String splash_config = sharedPreferences.getString("splash_youhua_config", "");
            if(AdUtil.isNotBlank(splash_config)){
                // If result or config is missing, optJSONObject yields null and the next call
                // throws; the catch below turns that into -1.
                JSONArray defaultSplashArray = new JSONObject(splash_config).optJSONObject("result").optJSONObject("config").optJSONArray("default_splash");
                if(null != defaultSplashArray){
                    for(int i=0; i<defaultSplashArray.length(); i++){
                        JSONObject defaultSplash = defaultSplashArray.getJSONObject(i);
                        if (appId_appPackName.equals(defaultSplash.optString("pkg"))){
                            // optInt gives 0 when the entry has no time field, so a matched entry
                            // without it returns 0 rather than -1.
                            return defaultSplash.optInt("time");
                        }
                    }
                    return -1;
                }
            }
        }catch (Exception e){
        }
        return -1;
    }

    /**
     * 开屏非实时策略记录展示，是否过期
     * @param context
     * @param appId_appPackName
     */
    public static boolean recordSplashPv(Context context , String appId_appPackName){
        // Counts one splash display against the matched entry's limit_pv. It returns true only
        // when the count was under the limit and was raised. The counter and its timestamp are
        // stored inside the config JSON itself.
        boolean isSpaceTimeZero = false;
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", 0);
            String splash_config = sharedPreferences.getString("splash_youhua_config", "");
            if(AdUtil.isNotBlank(splash_config)){
                JSONObject resultJo = new JSONObject(splash_config);
                JSONObject resultObj = resultJo.optJSONObject("result");
                JSONObject configObj = resultObj.optJSONObject("config");
                JSONArray defaultSplashArray = configObj.optJSONArray("default_splash");
                // Collects every entry, matched or not, in the original order, so the array
                // written back keeps all packages.
                JSONArray defaultSplashNewArray = new JSONArray();
                if(null != defaultSplashArray){
                    for(int i=0; i<defaultSplashArray.length(); i++) {
                        JSONObject defaultSplash = defaultSplashArray.getJSONObject(i);
                        if (defaultSplash.optString("pkg").equals(appId_appPackName)) {
                            int limit_pv = defaultSplash.optInt("limit_pv");
                            int cur_pv = 0;
                            if(defaultSplash.has("cur_pv")){
                                cur_pv = defaultSplash.optInt("cur_pv");
                            }
                            long lastPvTime = 0;
                            if(defaultSplash.has("last_pv_time")){
                                lastPvTime = defaultSplash.optLong("last_pv_time");
                            }
                            // The window after the last display is (23 - timeArr[0]) hours plus
                            // (60 - timeArr[1]) minutes. For timeArr {22, 30} that is 3,600,000 +
                            // 1,800,000 = 5,400,000 ms.
                            int timeArr[] = AdUtil.getHourMinute(lastPvTime);
                            long defaultTime = ((23 - timeArr[0]) * 60 * 60 * 1000) + (60 - timeArr[1]) * 60 * 1000;
                            long currentTime = System.currentTimeMillis();
                            // With no last_pv_time the value is 0, so the elapsed time exceeds the
                            // window and the counter restarts from 0.
                            if (currentTime - lastPvTime > defaultTime) {
                                cur_pv = 0;
                            }
                            // A missing limit_pv reads as 0, so nothing is recorded and the method
                            // returns false. With limit_pv 3 and cur_pv 2, the count becomes 3 and
                            // later calls return false until the window passes.
                            if (cur_pv < limit_pv) {
                                cur_pv++;
                                defaultSplash.put("cur_pv", cur_pv);
                                defaultSplash.put("last_pv_time", currentTime);
                                isSpaceTimeZero = true;
                            }
                        }
                        defaultSplashNewArray.put(defaultSplash);
                    }
                    // The config is rewritten whenever the array exists, even if no entry matched
                    // and nothing changed.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    configObj.put("default_splash",defaultSplashNewArray);
                    resultObj.put("config",configObj);
                    resultJo.put("result",resultObj);
                    editor.putString("splash_youhua_config", resultJo.toString());
                    editor.commit();
                }
            }
        }catch (Exception e){
            Logger.printException(e);
        }
        return isSpaceTimeZero;
    }

    /**
     * 获取开屏OTA配置信息
     * @param context
     * @param appId_appPackName
     * @return
     */
    public static OtaSplashInfo getOtaSplashInfo(Context context , String appId_appPackName){
        // Wraps the first default_splash entry whose pkg matches in an OtaSplashInfo. It returns
        // null when the config is blank or malformed, or when no entry matches.
        OtaSplashInfo otaSplashInfo = null;
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", 0);
            String splash_config = sharedPreferences.getString("splash_youhua_config", "");
            Logger.info("OTA开屏配置："+ splash_config);
            if(AdUtil.isNotBlank(splash_config)){
                JSONArray defaultSplashArray = new JSONObject(splash_config).optJSONObject("result").optJSONObject("config").optJSONArray("default_splash");
                if(null != defaultSplashArray){
                    for(int i=0; i<defaultSplashArray.length(); i++){
                        JSONObject defaultSplash = defaultSplashArray.getJSONObject(i);
                        if (appId_appPackName.equals(defaultSplash.optString("pkg"))){
                            otaSplashInfo = new OtaSplashInfo(defaultSplash);
                            return otaSplashInfo;
                        }
                    }
                    return otaSplashInfo;
                }
            }
        }catch (Exception e){
            Logger.printException(e);
        }
        return otaSplashInfo;
    }

    /**
     * 信息流原生横幅优化，更新剩余重新次数，返回更新后的剩余重请次数
     * @param context
     * @param appId_appPackName
     * @return
     */
    public static int decreaseNativeBannerMaxReqTimes(Context context , String appId_appPackName){
        // Consumes one retry from the appReqNum of matching otaLaunchList entries and returns the
        // remaining count. A result of -1 means there was no config, no list, no match, or a parse
        // failure.
        int maxRequestTimes = -1;
        int canRequestTimes = 0;
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", 0);
            String splash_config = sharedPreferences.getString("splash_youhua_config", "");
            if(AdUtil.isNotBlank(splash_config)){
                JSONObject configStr = new JSONObject(splash_config);
                JSONArray otaLaunchList = configStr.optJSONObject("result").optJSONObject("config").optJSONArray("otaLaunchList");
                    if(null != otaLaunchList){
                        // The loop has no break, so every entry whose appPkg matches is
                        // decremented and committed, and the returned value comes from the last
                        // match.
                        for(int i=0; i<otaLaunchList.length(); i++){
                            JSONObject defaultSplash = otaLaunchList.getJSONObject(i);
                            if (appId_appPackName.equals(defaultSplash.optString("appPkg"))){
                                // A matched entry without appReqNum reads as 0. Zero or negative
                                // counts are returned unchanged and not written back.
                                canRequestTimes = defaultSplash.optInt("appReqNum");
                                maxRequestTimes = canRequestTimes;
                                if(canRequestTimes > 0){ //某原生banner最大重新次数
                                    // Example: appReqNum 3 is stored as 2 and 2 is returned; the
                                    // next call stores and returns 1.
                                    defaultSplash.put("appReqNum", --canRequestTimes); //原生banner每调用一次重试次数减少1
                                    maxRequestTimes = canRequestTimes;
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("splash_youhua_config", configStr.toString());
                                    editor.commit();
                                }
                            }
                        }
                        return maxRequestTimes;
                    }
            }
        }catch (Exception e){
            Logger.printException(e);
        }
        return maxRequestTimes;
    }

    /**
     * 获取信息流原生横幅优化最大重新次数
     * @param context
     * @param appId_appPackName
     * @return
     */
    public static int getNativeBannerMaxReqTimes(Context context , String appId_appPackName){
        // Changes nothing. It returns the appReqNum of the first matching entry that has the
        // field, clamped to 0 when negative, or -1 when no such entry exists or parsing fails.
        int maxRequestTimes = -1;
        try{
            SharedPreferences sharedPreferences = context.getSharedPreferences("fenvezo_poly_config", 0);
            String splash_config = sharedPreferences.getString("splash_youhua_config", "");
            if(AdUtil.isNotBlank(splash_config)){
                JSONObject configStr = new JSONObject(splash_config);
                JSONArray otaLaunchList = configStr.optJSONObject("result").optJSONObject("config").optJSONArray("otaLaunchList");
                if(null != otaLaunchList){
                    for(int i=0; i<otaLaunchList.length(); i++){
                        JSONObject defaultSplash = otaLaunchList.getJSONObject(i);
                        if (appId_appPackName.equals(defaultSplash.optString("appPkg")) && defaultSplash.has("appReqNum")){
                            maxRequestTimes = defaultSplash.optInt("appReqNum", 0);
                            if(maxRequestTimes < 0){//接口给的最大次数小于0的，按0处理,不进行重新
                                maxRequestTimes = 0;
                            }
                            return maxRequestTimes;
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger.printException(e);
        }
        return maxRequestTimes;
    }


    /**
     * Hashes the string's bytes with MD5 and returns 32 lowercase hex characters, or null if the
     * MD5 algorithm is unavailable.
     */
    public static String md5Hex(String data) {
        byte[] hash = null;
        String result = null;
        // getBytes uses the platform default charset, so for non-ASCII input the digest depends on
        // that encoding.
        byte[] bts = data.getBytes();
        char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bts);
            hash = md.digest();
            int index = 0;
            int size = hash.length;
            char str[] = new char[size * 2];
            for (byte b : hash) {
                // The byte is sign-extended to int before the shift, and the mask keeps only the
                // high four bits. Byte 0xA3 becomes 0xFFFFFFA3, shifts to 0x0FFFFFFA and masks to
                // 0xA; with its low nibble 3 it yields "a3".
                str[index++] = hexDigits[b >>> 4 & 0xf];
                str[index++] = hexDigits[b & 0xf];
            }
            result = new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

}
