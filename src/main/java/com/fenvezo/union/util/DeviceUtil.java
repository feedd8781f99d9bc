/*
 * Gathers device identifiers, screen, storage, network and location facts and assembles them into
 * JSON objects, chiefly through getStdDeviceInfo and getNetObject. init must run first: it binds
 * the preferences, restores saved values into the static fields and may start one background
 * thread that reads the device ID. Most getters are lazy: they return the static field when it is
 * filled, otherwise probe one or more sources in a fixed order, store the result and mirror it
 * into preferences through savePref or a dedicated save method. The IMEI and OAID fields feed
 * getUidAndType and getUUIDAndType, which prefer the IMEI, then the OAID, then a fresh device-ID
 * read, then the OAID provider.
 */
package com.fenvezo.union.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.fenvezo.union.OaidProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static holder for device identifiers, screen size and network facts. Values are cached in static
 * fields and mirrored into the "fenvezo.sdk.device" preferences, but only after init has set prefs.
 * Until then every save method does nothing.
 */
public class DeviceUtil {

    /**
     * Empty means unknown. getImei and getUidAndType store the CryptoUtil.encrypt form here, while
     * init's background thread stores the unencrypted getDeviceId result through setImei;
     * readDeviceId returns this field as is whenever it is filled.
     */
    public static String imei            = "";
    /**
     * Filled from preferences by init or from oaidProvider by getOAID; empty until one of them
     * succeeds.
     */
    public static String oaid            = "";
    /**
     * Queried only by getOAID; set by init and by setOAIDProvider, which ignores null.
     */
    public static OaidProvider oaidProvider = null;

    /**
     * Written only through setClientId and setChannelId, which both keep the old value when handed
     * an empty string.
     */
    public static String  clientId      = "";
    public static String  channelId     = "";

    /**
     * Zero or less means not yet known: getScreenParam refills when width or height is not
     * positive, and init restores all three only when every saved value is positive.
     */
    public static int             screenWidth     = 0;
    public static int             screenHeight    = 0;
    public static float           screenDensity   = 0f;

    /**
     * For macAddress and chipId, null means not yet probed; once a probe has run they hold a
     * string, even an empty one, and are returned without probing again in this process.
     */
    public static String macAddress    = null;
    /**
     * serialNumber and androidId are re-read whenever they are empty, unlike macAddress and
     * chipId, which use null as their only not-yet-probed marker.
     */
    public static String serialNumber  = null;
    public static String androidId     = "";
    public static String chipId        = null;

    /**
     * Scans every network interface for one named wlan0, ignoring case, and formats its hardware
     * address as colon-separated uppercase hex, e.g. bytes {0x0A, 0x1B} give "0A:1B". Returns ""
     * when no such interface exists, its address is null, or any exception occurs.
     */
    public static String getWlanMacAddress(){
        String macSerial = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:",b));
                    }

                    // A zero-length hardware address leaves the builder empty, and
                    // deleteCharAt(-1) would throw, so the trailing colon is trimmed only when
                    // something was appended.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ex) {}
        return macSerial;
    }

    public static String intToIpString(int address) {
        return ((address) & 0xFF) + "." +((address >> 8) & 0xFF) + "."  +((address >> 16) & 0xFF) + "."  + ((address >> 24) & 0xFF);
    }

    /**
     * Fills the IMEI only when the field is empty: the raw ID from readDeviceId is encrypted with
     * CryptoUtil before being stored and persisted. Returns "" rather than null if setImei had
     * stored null.
     */
    public static String getImei(Context context) {
        if (!CommonUtil.isNotEmpty(imei)) {
            String deviceId = readDeviceId(context);
            if (CommonUtil.isNotEmpty(deviceId)) {
                imei = CryptoUtil.encrypt(deviceId);
                saveImei(imei);
            }
        }
        return imei == null ? "" : imei;
    }

    /**
     * Persists only; the static field is untouched, so init's thread calls setImei and cacheImei
     * together.
     */
    public static void cacheImei(String imeiNew) {
        DeviceUtil.saveImei(imeiNew);
    }

    /**
     * Changes the in-memory value only; nothing is written to preferences.
     */
    public static String setImei(final String imeiNew) {
        imei = imeiNew;
        return imei;
    }

    /**
     * Pads each byte to two hex digits and uppercases the whole string, e.g. {0x0F, 0xA0} gives
     * "0FA0"; an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                result += "0" + hex;
            } else {
                result += hex;
            }
        }
        return result.toUpperCase();
    }

    /**
     * Non-null while init's background device-ID read runs; init checks it so that a second call
     * cannot start another thread, and the thread clears it when it finishes.
     */
    public static volatile Thread initThread = null;

    public static Thread setInitThread(final Thread thread) {
        DeviceUtil.initThread = thread;
        return DeviceUtil.initThread;
    }

    /**
     * Does nothing before init binds prefs and skips any non-positive value, so the zero defaults
     * left by a failed metrics read are never persisted.
     */
    public static void saveScreenParams(int screenWidthNew, int screenHeightNew, float screenDensityNew) {
        if (prefs == null) {
            return;
        }

        if (screenWidthNew <= 0 || screenHeightNew <= 0 || screenDensityNew <= 0) {
            return;
        }

        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("screen_width", screenWidthNew);
        edit.putInt("screen_height", screenHeightNew);
        edit.putFloat("screen_density", screenDensityNew);
        edit.apply();
    }

    /**
     * Writes only when prefs is bound and CommonUtil.isNotEmpty accepts the value, so an empty
     * probe result never overwrites an earlier saved one.
     */
    public static void savePref(String key, String value) {
        if (prefs != null && CommonUtil.isNotEmpty(value)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            edit.apply();
        }
    }

    /**
     * Bound once by init; null before that, which turns every save method into a no-op.
     */
    public static SharedPreferences prefs = null;

    /**
     * Returns the first line of the sysfs wlan0 address file as written there, without
     * reformatting; "" if the file cannot be read or is empty.
     */
    public static String readWlanMacFile() {
        String macSerial = "";
        String str = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            str = br.readLine();
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        if (str != null) {
            macSerial = str;
        }

        return macSerial;
    }

    /**
     * Plain delegate, so it inherits readDeviceId's early return of the cached imei field.
     */
    public static String getDeviceId(Context ctx) {
        return readDeviceId(ctx);
    }

    /**
     * Returns the first address, across all interfaces, that is neither loopback nor link-local;
     * no address family is filtered, so an IPv6 literal can come back. Null when nothing qualifies
     * or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Probe order: the cached imei field; TelephonyManager.getDeviceId when the phone-state check
     * does not return PERMISSION_DENIED; SimIdUtil with slot argument 1 when that gave null. A
     * 14-character result then triggers a per-slot search for a 15-character one, and an empty
     * result becomes "".
     */
    public static String readDeviceId(Context cx){
        if(CommonUtil.isNotEmpty(imei)) {
            return imei;
        }

        // This local shadows the static imei, so nothing in this method changes the shared field;
        // callers decide whether to store the result.
        String imei = null;
        Context context = cx.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            if(cx.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_DENIED){
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            Logger.error("getDeviceIdException: " + e.getMessage());
        }

        if (imei == null) {
            imei = SimIdUtil.getDeviceId(context.getApplicationContext(), 1);
        }

        if (!TextUtils.isEmpty(imei)) {

            // Only a 14-character value starts the slot search; values of any other length are
            // returned exactly as read.
            if(imei.length()==14){
                boolean hasGetImei = false;
                try {
                    // Reflection goes through the runtime class of tm so that getPhoneCount and
                    // getImei(int) resolve; if either is absent, the exception is logged and the
                    // second pass runs.
                    Class<?> telephonyClass = Class.forName(tm.getClass().getName());
                    Method getPhoneCount = telephonyClass.getMethod("getPhoneCount");
                    getPhoneCount.setAccessible(true);
                    int phoneCount = (Integer) getPhoneCount.invoke(tm);

                    Method getImei = telephonyClass.getMethod("getImei", int.class);
                    getImei.setAccessible(true);

                    for (int i = 0; i < phoneCount; i++) {
                        String str1 = (String) getImei.invoke(tm, i);
                        // The first slot that yields exactly 15 characters wins and replaces the
                        // 14-character value; hasGetImei then skips the second pass.
                        if (str1 != null && !str1.equals("") && str1.length() == 15) {
                            imei = str1;
                            hasGetImei = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.error("getDeviceIdException: " + e.getMessage());
                }

                // Second pass asks TelephonyManager.getDeviceId(int) per slot and returns the
                // first 15-character answer directly; if none is found, the original 14-character
                // value is returned.
                if (!hasGetImei) {

                    try {
                        Class<?> telephonyClass = Class.forName(tm.getClass().getName());

                        Method getPhoneCount = telephonyClass.getMethod("getPhoneCount");
                        getPhoneCount.setAccessible(true);
                        int phoneCount = (Integer) getPhoneCount.invoke(tm);
                        for (int i = 0; i < phoneCount; i++) {
                            String str1 = null;
                            Method getDeviceId = TelephonyManager.class.getMethod("getDeviceId", int.class);
                            getDeviceId.setAccessible(true);
                            str1 = (String) getDeviceId.invoke(tm, i);
                            if (str1 != null && !str1.equals("") && str1.length() == 15) {
                                return str1;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("getDeviceIdException: " + e.getMessage());
                    }

                }
            }
        } else {
            imei = "";
        }
        return imei;
    }

    /**
     * Same guard as saveImei: nothing happens before init, and an empty OAID is never written over
     * a saved one.
     */
    public static void saveOaid(String netOaid) {
        if (prefs == null) {
            return;
        }
        if (CommonUtil.isNotEmpty(netOaid)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("fenvezo_sdk_oaid", netOaid);
            edit.apply();
        }
    }

    /**
     * Tries, in order, the cached IMEI (type 1), the cached OAID (type 2), a fresh readDeviceId
     * result encrypted and persisted (type 1), then getOAID (type 2); otherwise returns (0, "").
     * It can run the full device-ID probe on the calling thread.
     */
    public static final Pair<Integer, String> getUidAndType(Context context) {
        //imei
        if (CommonUtil.isNotEmpty(imei)) {
            return new Pair<>(1, imei);
        }

        //oaid
        if (CommonUtil.isNotEmpty(oaid)) {
            return new Pair<>(2, oaid);
        }

        String deviceId = readDeviceId(context);
        if (CommonUtil.isNotEmpty(deviceId)) {
            imei = CryptoUtil.encrypt(deviceId);
            saveImei(imei);
            return new Pair<>(1, imei);
        }

        // This local shadows the static field; getOAID has already stored and saved the value, and
        // the assignment below writes it again.
        String oaid = getOAID();
        if (CommonUtil.isNotEmpty(oaid)) {
            DeviceUtil.oaid = oaid;
            return new Pair<>(2, DeviceUtil.oaid);
        }
        return new Pair<>(0, "");
    }

    /**
     * On API 28 and above the command goes to the FttService binder through getFttServiceData;
     * below that it is run as a process and the raw output bytes are hex-encoded. Returns "" on
     * any failure or non-zero exit status.
     */
    public static String getRid() {
        String str= "";
        if(Build.VERSION.SDK_INT>=28){
            return getFttServiceData("cat proc/rid");
        }else{
            InputStream is = null;
            try {
                String command = "cat proc/rid";
                Process process = Runtime.getRuntime().exec(command);
                // The output is read only after the process exits, and only as many bytes as
                // available() reports at that moment are taken.
                if(process.waitFor() == 0){
                    is =process.getInputStream();
                    byte[] bytes = new byte[is.available()];
                    is.read(bytes);
                    str= bytesToHex(bytes);
                }
            } catch (Throwable e) {
            }finally{
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable e) {
                    }
                }
            }
        }
        return str;
    }

    /**
     * Same rules as saveOaid: a no-op before init and for empty values.
     */
    public static void saveImei(String netImei) {
        if (prefs == null) {
            return;
        }
        if (CommonUtil.isNotEmpty(netImei)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("fenvezo_sdk_imei", netImei);
            edit.apply();
        }
    }

    /**
     * Runs cat on the SoC serial file, removes newlines, parses the text as a decimal long and
     * returns it in lower-case hex, e.g. "305419896\n" gives "12345678". If parsing fails, the
     * newline-stripped text is returned as it is, since str was already reassigned.
     */
    public static String getSerialNumberHex() {
        String str= "";
        InputStream is = null;
        try {
            String command = "cat /sys/devices/soc0/serial_number";
            Process process = Runtime.getRuntime().exec(command);
            if(process.waitFor() == 0){
                is = process.getInputStream();
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                str = new String(bytes, "UTF-8");
                str = str.replace("\n","");
                str = Long.toHexString(Long.parseLong(str));
            }
        } catch (Exception e) {
        } finally{
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                }
            }
        }
        return str;
    }

    /**
     * Looks up the FttService binder through reflection on android.os.ServiceManager and returns
     * "" when it is not found. Otherwise it sends cmd as a string in a parcel, reads the reply as
     * a run of byte arrays and returns them hex-encoded and concatenated; both parcels are always
     * recycled.
     */
    public static String getFttServiceData(String cmd){
        IBinder sService=null;
        String stringResult = "";
        Parcel dataParcel = null;
        Parcel replay = null;
        try {
            Class<?> builder = Class.forName("android.os.ServiceManager");
            Object leanback = builder.newInstance();
            Method mastro = builder.getMethod("getService", String.class);
            sService = (IBinder) mastro.invoke(leanback,new String("FttService"));
        } catch (Exception e) {
        }
        if(sService==null){
            return "";
        }
        try {
            dataParcel = Parcel.obtain();
            replay = Parcel.obtain();

            dataParcel.writeString(cmd);
            if (sService.transact(3, dataParcel, replay, 0)) {
                // Each pass consumes one array; a zero length consumes just the length word and
                // appends nothing. A negative length makes new byte[size] throw, which the outer
                // catch absorbs, so the hex gathered so far is returned.
                while(replay.dataPosition()<replay.dataSize()){
                    // peek the array length, then read the whole array from the same position
                    int position = replay.dataPosition();
                    int size = replay.readInt();
                    replay.setDataPosition(position);
                    byte[] databyte = new byte[size];
                    if(size!=0){
                        replay.readByteArray(databyte);
                    } else {
                        replay.readInt();
                    }
                    stringResult = stringResult + bytesToHex(databyte);
                }
            }
        } catch (Throwable localThrowable) {
        } finally {
            if (dataParcel != null){
                dataParcel.recycle();
            }
            if (replay != null){
                replay.recycle();
            }
        }
        return stringResult;
    }

    /**
     * On API 14 and above the JVM http.proxyHost and http.proxyPort properties are used, a missing
     * port counting as -1 and so as no proxy. A non-numeric port makes parseInt throw out of this
     * method; getNetObject's catch absorbs it.
     */
    public static boolean isProxyEnabled(Context context) {
        String proxyAddress;
        int proxyPort;

        if (Build.VERSION.SDK_INT >= 14) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * Runs the first dump path and falls back to the second when the output is empty. It expects
     * at least two lines, drops the first five characters of each and parses the rest as hex. On
     * any failure it returns the command output unchanged, or "" if the command itself failed.
     */
    public static String getEfuseCode() {
        String result = "";
        try {
            String pPath = "cat sys/class/misc/sprd_efuse_otp/dump";
            result = execCommand(pPath);
            if(TextUtils.isEmpty(result)) {
                pPath = "cat sys/class/misc/sprd_otp_ap_efuse/dump";
                result = execCommand(pPath);
            }
            String[] split = result.split("\n");
            String str1 = split[0];
            String str2 = split[1];
            String efuseCode = str1.substring(5);
            str2 = str2.substring(5);
            long hex1 = Long.parseLong(efuseCode, 16);
            long hex2 = Long.parseLong(str2, 16);
            // The first six characters are 6-bit fields added to '0', e.g. a field of 17 gives '0'
            // + 17 = 'A'; the last three values are decimal numbers padded to 2, 3 and 3 digits.
            result = String.format("%s%s%s%s%s%s%02d%03d%03d",
                    new Object[]{
                            Character.valueOf((char) ((int) ('0' + ((0xfc0000 & hex1) >> 18)))),
                            Character.valueOf((char) ((int) ('0' + ((0x03f000 & hex1) >> 12)))),
                            Character.valueOf((char) ((int) ('0' + ((0x000fc0 & hex1) >> 6)))),
                            Character.valueOf((char) ((int) ('0' + (0x00003f & hex1)))),
                            Character.valueOf((char) ((int) ('0' + ((0x7e000000 & hex2) >> 25)))),
                            Character.valueOf((char) ((int) ('0' + ((0x01f80000 & hex2) >> 19)))),
                            Long.valueOf((0x0007c000 & hex2) >> 14),
                            Long.valueOf((0x00003f89 & hex2) >> 7),
                            Long.valueOf((0x0000007f & hex2))
                    });
            return result;
        }catch (Exception e){
            return  result;
        }
    }

    /**
     * Collects stdout lines, skipping any that contain "efuse" and ending each kept line with
     * '\n'. A non-zero exit status is only printed, so partial output is still returned;
     * IOException escapes only from starting the process.
     */
    public static String execCommand(String command) throws IOException {
        Process p = Runtime.getRuntime().exec(command);
        InputStream inputstream = p.getInputStream();
        InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
        BufferedReader bufferreader = new BufferedReader(inputstreamreader);
        String line = "";
        StringBuilder sb = new StringBuilder(line);
        try {
            while ((line = bufferreader.readLine()) != null) {
                if(line.contains("efuse")){
                    continue;
                }else {
                    sb.append(line);
                    sb.append('\n');
                }
            }
            //使用waitFor()可以等待命令执行完成以后才返回
            try {
                if (p.waitFor() != 0) {
                    System.err.println("exit value = " + p.exitValue());
                }
            } catch (InterruptedException e) {
                System.err.println(e);
            }
        } finally {
            try {
                bufferreader.close();
                p.getOutputStream().close();
                p.getErrorStream().close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Returns the cached ID when non-empty; otherwise reads ANDROID_ID, maps null to "", stores it
     * and persists it. An empty result leaves the field empty, so the next call reads again.
     */
    public static String getAndroidId(Context context) {
        if (CommonUtil.isNotEmpty(androidId)) {
            return androidId;
        }
        String id = "";
        try {
            ContentResolver cr = context.getContentResolver();
            id = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = "";
            }
            androidId = id;
            savePref("androidid", androidId);
        } catch (Throwable t) {}

        return (androidId != null) ? androidId : "";
    }

    /**
     * The -1 code and empty name mark versions not yet loaded, so getAppVersion fetches again
     * until both are set.
     */
    public static String appVersionName    = "";
    public static int    appVersionCode    = -1;

    /**
     * Fetches package info when the name is empty or the code negative, passing the flag value
     * through unchanged; on failure the previous values, possibly the defaults, are returned.
     */
    public static Pair<String, Integer> getAppVersion(Context cx) {
        if (!CommonUtil.isNotEmpty(appVersionName) || appVersionCode < 0) {
            try {
                PackageInfo info = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 16384);
                appVersionName = info.versionName;
                appVersionCode = info.versionCode;
            } catch (Throwable t) {}
        }
        return new Pair<String, Integer>(appVersionName, appVersionCode);
    }

    /**
     * Returns type 0 with cid and lac for GSM, or type 1 with base station ID as cid and network
     * ID as lac for CDMA. Any other phone type, a null location or any exception yields an empty
     * object, never null.
     */
    public static JSONObject getCell(Context context) {
        JSONObject result = new JSONObject();
        try {
            TelephonyManager tel = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = tel.getCellLocation();
            Logger.log("getLocation cell:", location + "");
            int phoneType = tel.getPhoneType();
            if (location != null) {
                if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                    GsmCellLocation l = (GsmCellLocation) location;
                    result.put("type", 0);
                    result.put("cid", l.getCid());
                    result.put("lac", l.getLac());
                } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation l = (CdmaCellLocation) location;
                    result.put("type", 1);
                    result.put("cid", l.getBaseStationId());
                    result.put("lac", l.getNetworkId());
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * Tries getRid, then getSerialNumberHex, then getEfuseCode, then the "security_chipid" global
     * setting on API 17 and above, stopping at the first non-empty value. The result is cached
     * even when empty, but savePref skips empty values, so only a new process probes again.
     */
    public static String getChipId(Context context) {

        if (chipId != null) {
            return chipId;
        }

        String scid = getRid();
        if (TextUtils.isEmpty(scid)) {
            scid = getSerialNumberHex();
        }

        if (TextUtils.isEmpty(scid)) {
            scid = getEfuseCode();
        }

        if (TextUtils.isEmpty(scid)) {
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    ContentResolver cr = context.getContentResolver();
                    scid = Settings.Global.getString(cr, "security_chipid");
                } catch (Exception e) {}
            }
        }

        if (scid == null) {
            scid = "";
        }
        chipId = scid;
        savePref("chipid", chipId);

        return chipId;
    }

    public static String getClientId() {
        return clientId;
    }

    /**
     * Returns {fix time in ms, longitude, latitude} from the last known GPS fix, longitude before
     * latitude; null without fine-location permission, without a fix, or on any exception.
     */
    public static double[] getGPS(Context cx) {
        double[] location = null;
        if (CommonUtil.hasPermission(cx, Manifest.permission.ACCESS_FINE_LOCATION)) {
            try {
                Context context  = cx.getApplicationContext();
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc != null) {
                    location = new double[3];
                    location[0] = loc.getTime();
                    location[1] = loc.getLongitude();
                    location[2] = loc.getLatitude();
                }
            } catch (Exception e) {
                Logger.printException(e);
            }
        }
        return location;
    }

    /**
     * Always reports type 1 and source 1; with no location it sends 0.0 for both coordinates, and
     * the timestamp is the current time rather than the fix time.
     */
    public static JSONObject getGeoObj(Context cx) {
        LocationHelper LH = LocationHelper.getInstance(cx.getApplicationContext());
        Location      loc = LH.getLocation();
        try {
            if (null == loc) {
                Logger.info("不能获取位置信息");
            }
            return new JSONObject()
                    .put("type",       1)
                    .put("longitude",  null == loc ? 0.0 : loc.getLongitude())
                    .put("latitude",   null == loc ? 0.0 : loc.getLatitude ())
                    .put("timestamp",  System.currentTimeMillis())
                    .put("source",     1)
                    ;
        } catch (Exception ignored) {}
        return new JSONObject();
    }

    public static  String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ipAddressStr = null;
        if (wifiManager.isWifiEnabled()) {
            ipAddressStr =  intToIpString(wifiManager.getConnectionInfo().getIpAddress());
        } else {
            ipAddressStr = getLocalIpAddress();
        }

        if (ipAddressStr == null) {
            return "";
        }

        String[] a = ipAddressStr.split("\\.");
        String ipStrNew = "";
        for (String b: a) {
            if (b.length() == 1) {
                b = "00" + b;
            } else if (b.length() == 2) {
                b = "0" + b;
            }
            ipStrNew += b;
            ipStrNew += ".";
        }

        return ipStrNew.substring(0, ipStrNew.length() - 1);
    }

    /**
     * Below API 23 with Wi-Fi-state permission the address comes from WifiInfo; if that is empty,
     * the "bluetooth_address" secure setting is tried, then the sysfs file below API 24 or the
     * interface scan from 24 on. The result is cached even when empty, so later calls in this
     * process never probe again.
     */
    public static String getLocalMacAddress(Context context) {
        if (macAddress != null) {
            return macAddress;
        }

        String mac = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    && CommonUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                try {
                    WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    mac = info.getMacAddress();
                } catch (Exception e) {
                    mac = "";
                }
            } else {
                mac = "";
            }
            if (!CommonUtil.isNotEmpty(mac)) {
                mac = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
                if (!CommonUtil.isNotEmpty(mac)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        mac = readWlanMacFile();
                    } else {
                        mac = getWlanMacAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        if (mac == null) {
            mac = "";
        }

        macAddress = mac;
        savePref("mac", macAddress);

        return macAddress;
    }

    /**
     * Filled on the first call and never refreshed, so later display changes such as rotation are
     * not seen; getMetricsNow reads fresh values.
     */
    public static DisplayMetrics metrics  = null;
    public  static DisplayMetrics getMetrics(final Context context) {
        if (metrics == null) {
            metrics = new DisplayMetrics();

            WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display  = wm.getDefaultDisplay();
            display.getMetrics(metrics);
        }
        return metrics;
    }

    public static DisplayMetrics realMetrics  = null;
    /**
     * On API 17 and above getRealMetrics gives the full display size including system decorations;
     * older levels fall back to getMetrics.
     */
    public  static DisplayMetrics getRealMetrics(final Context context) {
        if (realMetrics == null) {
            realMetrics = new DisplayMetrics();
            int sdkInt = Build.VERSION.SDK_INT;
            WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display  = wm.getDefaultDisplay();
            if (sdkInt >= 17) {
                display.getRealMetrics(realMetrics);
            } else {
                display.getMetrics(realMetrics);
            }
        }
        return realMetrics;
    }

    /**
     * Builds new metrics on each call with no caching, so the result reflects the display at that
     * moment.
     */
    public static DisplayMetrics getMetricsNow(final Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display  = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        return metrics;
    }

    // type: 1为wifi，2为未知网络，3为2G，4为3G，5为4G
    public static JSONObject getNetObject(Context cx) {
        // Each section has its own catch, so a failure in one still leaves the others filled.
        // is_agency and type are added only when the active network is available and connected.
        JSONObject result = new JSONObject();
        if(cx==null){
            return result;
        }
        // Falls back to the passed context when it has no application context.
        Context context = cx.getApplicationContext() !=null ? cx.getApplicationContext(): cx;

        try {
            // Uri.encode makes the padded IP string safe to put into a URI.
            result.put("ip", Uri.encode(getIpAddress(context)));
        } catch (Throwable t) {}

        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {

            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();

            if (info != null && info.isAvailable() && info.isConnected()) {
                boolean proxyEnabled = isProxyEnabled(context);
                boolean vpnUsed = isVpnUsed();
                // A system proxy or an up tun0 or ppp0 interface both mark the connection as going
                // through an agent.
                int is_agency = (proxyEnabled || vpnUsed) ? 1 : 0;
                result.put("is_agency", is_agency);

                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    result.put("type", 1);
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtype codes map to 4, 5 and 3 as the inline labels say; any
                    // unlisted code, and any connection type other than Wi-Fi or mobile, gets 2.
                    switch (tel.getNetworkType()) {
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            // 3G
                            result.put("type", 4);

                            break;

                        case 13:
                            // 4G
                            result.put("type", 5);

                            break;
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            // 2G
                            result.put("type", 3);

                            break;
                        default:
                            result.put("type", 2);
                            break;
                    }
                } else {
                    result.put("type", 2);
                }
            }
        } catch (Throwable t) {}

        // The subscriber ID is added only with phone-state permission and only when it is not
        // null.
        if (CommonUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                String imsi = tel.getSubscriberId();
                if (imsi != null) {
                    result.put("imsi", imsi);
                }
            } catch (Throwable t) {}
        }

        try {
            // getCell never returns null, so the check always passes and the cell object is built
            // twice; the Wi-Fi scan list is added after it.
            if(getCell(context) != null){
                result.put("cellular", getCell(context));
            }
            result.put("wifis", getWIFI(context));
        } catch (Throwable t) { }
        return result;
    }

    /**
     * Returns the cached OAID; otherwise asks the provider when one is set and passes the result
     * to saveOaid, which ignores empty values.
     */
    public static String getOAID() {
        if (CommonUtil.isNotEmpty(oaid)) {
            return oaid;
        }

        if (oaidProvider != null) {
            oaid = oaidProvider.getOaid();
        }

        saveOaid(oaid);
        return oaid;
    }

    /**
     * For example, a release string of "10" gives major 10 and zeros for minor, micro and build.
     */
    public static JSONObject getOsVersion() {
        return getVersion(Build.VERSION.RELEASE);
    }

    /**
     * Converts bytes to MiB with integer division, e.g. 3,221,225,472 bytes gives 3072.
     */
    public static int getPhoneRam(final Context context) {
        int ram = (int)(getPhoneRamByte(context) / 1024 / 1024);
        return ram;
    }

    public static long getPhoneRamByte(final Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        Logger.debug(Formatter.formatFileSize(context.getApplicationContext(), mi.totalMem));
        return mi.totalMem;
    }

    /**
     * Converts the total data-partition size to whole GiB, truncating at each division, e.g.
     * 120,000,000,000 bytes gives 111.
     */
    public static int getPhoneRom() {
        int rom = (int)(getPhoneRomByte() / 1024 / 1024 / 1024);
        return rom;
    }

    /**
     * Block size times block count is the partition's total capacity, not its free space; the
     * long-returning calls are used from API 18 on.
     */
    public static long getPhoneRomByte() {
        File file = Environment.getDataDirectory();
        StatFs stat = new StatFs(file.getPath());

        long blockSize = 0;
        long totalBlocks = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        } else {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        }

        long rootMemory = blockSize * totalBlocks;
        return rootMemory;
    }

    /**
     * Returns the SSID without its surrounding quotes; an unquoted SSID, a null SSID (the
     * exception is caught) or any failure gives "".
     */
    public static String getSSID(Context cx) {
        try {
            WifiManager wifiManager = (WifiManager) cx.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String ssid = wifiInfo.getSSID();

                    if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                        return ssid.substring(1, ssid.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
        }

        return "";
    }

    /**
     * Re-reads metrics only when width or height is not positive, going through the cached
     * getMetrics, then persists all three; density alone being zero does not trigger a refresh.
     */
    public static Pair<Float, Integer[]> getScreenParam(Context context) {
        try {
            if ((screenWidth <= 0 || screenHeight <= 0)) {
                screenWidth = getMetrics(context).widthPixels;
                screenHeight = getMetrics(context).heightPixels;
                screenDensity = getMetrics(context).density;
                saveScreenParams(screenWidth, screenHeight, screenDensity);
            }
        } catch (Throwable ignored) {}
        return new Pair<>(screenDensity, new Integer[]{screenWidth, screenHeight});
    }

    public static String getSerialno() {

        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = Build.SERIAL;
            serialNumber = serialNumber == null ? "" : serialNumber;
            savePref("serialno", serialNumber);
        }

        return serialNumber;
    }

    /**
     * Hashes the first signing certificate with SHA-1 and returns uppercase hex pairs joined by
     * colons, e.g. "0A:1B:..."; null on any failure, including a package with no signatures.
     */
    public static String getSha1(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] publicKey = digest.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            return result.substring(0, result.length() - 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One outer catch covers every key, so the first exception stops filling and the partial
     * object is returned; only the screen block has its own catch. getUidAndType may run the full
     * device-ID probe on the calling thread.
     */
    public static JSONObject getStdDeviceInfo(Context context) {
        JSONObject result = new JSONObject();
        try {
            Pair<Integer, String> uidAndType = getUidAndType(context);
            result.put("uid", uidAndType.second);
            result.put("uid_type", uidAndType.first);
            result.put("mac", getLocalMacAddress(context));
            result.put("androidid", getAndroidId(context));

            result.put("chipid", getChipId(context));

            result.put("serialno", getSerialno());
            result.put("f_client", OTAUtils.getTallalixCustomer());
            result.put("f_channel", OTAUtils.getTallalixChannel());
            result.put("f_model", OTAUtils.getTallalixModel());
            result.put("api_level", Build.VERSION.SDK_INT);
            result.put("brand", Build.BRAND);
            result.put("model", Build.MODEL);
            result.put("rom", getPhoneRom());
            result.put("ram", getPhoneRam(context));

            try {
                DisplayMetrics dm = getRealMetrics(context);
                result.put("s_width", dm.widthPixels); // 屏幕宽度
                result.put("s_height", dm.heightPixels);    //屏幕高度
                result.put("density", dm.density);       //屏幕像素密度
            } catch (Throwable t) {
            }

            result.put("ua", CommonUtil.getUserAgent(context));
            result.put("network", CommonUtil.getNetwork(context));

            LocationHelper LH = LocationHelper.getInstance(context.getApplicationContext());
            Location      loc = LH.getLocation();

            // Coordinates are added only when LocationHelper has a location; otherwise both keys
            // are absent rather than zero.
            if (null != loc) {
                result.put("longitude", loc.getLongitude());
                result.put("latitude", loc.getLatitude());
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns 4 for Wi-Fi, 3 for subtype 13, 2 for the 3G list, 1 for the 2G list and 0 otherwise,
     * including no network-state permission, no connection or an unlisted subtype. These codes
     * differ from the type values in getNetObject.
     */
    public static int getToutiaoNetType(Context context) {
        final TelephonyManager tel = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = tel.getNetworkType();
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        if (CommonUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            info = connectivity.getActiveNetworkInfo();
        }

        if (info != null && info.isAvailable() && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 4;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkType) {
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        // 3G
                        return 2;

                    case 13:
                        // 4G
                        return 3;
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        // 2G
                        return 1;
                    default:
                        break;
                }
            }
        }

        return 0;
    }

    /**
     * Returns the identifier half of getUUIDAndType, mapping null to "".
     */
    public static String getUUID(Context context) {
        Pair<Integer, String> uuidAndType = getUUIDAndType(context);
        return (uuidAndType != null) ? (uuidAndType.second != null ? uuidAndType.second : "") : "";
    }

    /**
     * Same order as getUidAndType, but the OAID type is 10 instead of 2, and any exception yields
     * (0, "").
     */
    public static Pair<Integer, String> getUUIDAndType(Context context) {
        try {
            //imei
            if (CommonUtil.isNotEmpty(imei)) {
                return new Pair<>(1, imei);
            }

            //oaid
            if (CommonUtil.isNotEmpty(oaid)) {
                return new Pair<>(10, oaid);
            }

            String deviceId = readDeviceId(context);
            if (CommonUtil.isNotEmpty(deviceId)) {
                imei = CryptoUtil.encrypt(deviceId);
                saveImei(imei);
                return new Pair<>(1, imei);
            }

            String oaid = getOAID();
            if (CommonUtil.isNotEmpty(oaid)) {
                DeviceUtil.oaid = oaid;
                return new Pair<>(10, DeviceUtil.oaid);
            }
        } catch (Throwable t) {}
        return new Pair<>(0, "");
    }

    /**
     * Parses up to four dot-separated parts; a part that does not parse stays 0, e.g. "7.1.2_r1"
     * gives 7, 1, 0, 0. The warning logs Build.VERSION.RELEASE rather than versionStr.
     */
    public static JSONObject getVersion(String versionStr) {
        JSONObject result = new JSONObject();
        int[] version = {0, 0, 0, 0};
        String[] versionEntries = versionStr.split("\\.");
        for (int i = 0; i < versionEntries.length && i < 4; i++) {
            try {
                version[i] = Integer.parseInt(versionEntries[i]);
            } catch (Exception e) {
                Logger.warn("version:" + Build.VERSION.RELEASE);
            }
        }

        try {
            result.put("major", version[0]);
            result.put("minor", version[1]);
            result.put("micro", version[2]);
            result.put("build", version[3]);
        } catch (Exception e) {
            Logger.printException(e);
        }
        return result;
    }

    /**
     * Sorts scan results strongest signal first and keeps at most five, each with its lower-case
     * BSSID and the absolute level, e.g. -45 dBm becomes 45. A null scan list makes the sort
     * throw, and an empty array is returned.
     */
    public static JSONArray getWIFI(Context cx) {
        JSONArray wifis = new JSONArray();

        try {
            if (CommonUtil.hasPermission(cx, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) cx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    List<ScanResult> results = wifiManager.getScanResults();
                    Collections.sort(results, new Comparator<ScanResult>() {
                        @Override
                        public int compare(ScanResult scanResult, ScanResult t1) {
                            // Subtracting the first level from the second gives descending order,
                            // so -40 sorts before -70.
                            return (t1.level - scanResult.level);
                        }
                    });
                    for (int i = 0; i < results.size() && i < 5; i++) {
                        ScanResult wifi = results.get(i);
                        String mac = wifi.BSSID.toLowerCase();
                        JSONObject info = new JSONObject();
                        info.put("mac", mac);
                        info.put("rssi", Math.abs(wifi.level));
                        wifis.put(info);
                    }
                }
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        return wifis;
    }

    /**
     * Can return null when the connection has no BSSID; a null WifiInfo throws, is caught and
     * yields "".
     */
    public static String getWifiBSSID(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String bssid = wifiInfo.getBSSID();
                return bssid;
            }
        } catch (Exception e) {
            Logger.printException(e);
        }
        return "";
    }

    /**
     * prefs is bound before anything else so that the save methods work afterward. Each saved
     * value is restored only when non-empty, and the screen values only when all three are
     * positive; the background device-ID read comes last.
     */
    public static void init(Context context, OaidProvider oaidProvider) {
        DeviceUtil.oaidProvider = oaidProvider;
        prefs = context.getSharedPreferences("fenvezo.sdk.device", Context.MODE_PRIVATE);

        //mac
        String localMac = prefs.getString("mac", null);
        if (CommonUtil.isNotEmpty(localMac)) {
            macAddress = localMac;
        }

        //screen
        int width  = prefs.getInt("screen_width", -1);
        int height = prefs.getInt("screen_height", -1);
        float density = prefs.getFloat("screen_density", -1);
        if (width > 0 && height > 0 && density > 0f) {
            screenWidth     = width;
            screenHeight    = height;
            screenDensity   = density;
        }

        //serial
        String serialCache = prefs.getString("serialno", null);
        if (CommonUtil.isNotEmpty(serialCache)) {
            serialNumber = serialCache;
        }

        //android id
        String androidIdCache = prefs.getString("androidid", null);
        if (CommonUtil.isNotEmpty(androidIdCache)) {
            androidId = androidIdCache;
        }

        //chipid
        String chipCache = prefs.getString("chipid", null);
        if (CommonUtil.isNotEmpty(chipCache)) {
            chipId = chipCache;
        }


        //imei, oaid for early use
        String imeiCache = prefs.getString("fenvezo_sdk_imei", null);
        String oaidCache = prefs.getString("fenvezo_sdk_oaid", null);

        if (CommonUtil.isNotEmpty(imeiCache)) {
            imei = imeiCache;
        }

        if (CommonUtil.isNotEmpty(oaidCache)) {
            oaid = oaidCache;
        }

        //init IMEI
        boolean hasPermission = CommonUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        boolean hasImei = CommonUtil.isNotEmpty(DeviceUtil.imei);
        boolean m29= Build.VERSION.SDK_INT >= 29;

        // The thread starts only below API 29, with phone-state permission, no IMEI restored from
        // preferences and no earlier thread still running.
        if (!m29 && hasPermission && !hasImei && initThread == null) {
            initThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Unlike getImei, the value is stored unencrypted in memory and in
                        // preferences; setInitThread(null) sits outside the try, so the marker is
                        // cleared even when the read fails.
                        String imeiNew = getDeviceId(context);
                        if (CommonUtil.isNotEmpty(imeiNew)) {
                            setImei(imeiNew);
                            cacheImei(imeiNew);
                        }
                    } catch (Throwable t) {}
                    setInitThread(null);
                }
            };
            initThread.start();
        }
    }

    /**
     * Returns true when any interface that is up and has at least one address is named tun0 or
     * ppp0; each such interface name is logged.
     */
    public static boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if(niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if(!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    Log.d("-----", "isVpnUsed() NetworkInterface Name: " + intf.getName());
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())){
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when any network reported by getAllNetworkInfo has the type name "WIFI" and is
     * connected.
     */
    public static boolean isWiFiActive(Context inContext) {
        Context context = inContext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Tests only whether Wi-Fi network info exists and is available, not whether it is connected;
     * the one-element array just feeds the loop.
     */
    public static boolean isWifiEnabled(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfos[] = {connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)};
            for (NetworkInfo networkInfo : networkInfos) {
                if (null != networkInfo && networkInfo.isAvailable()) {
                    flag = true;
                    break;
                }
            }
            Logger.info("VideoManager.isWifiEnabled" + flag);
        } catch (Exception e) {
            Logger.printException(e);
        }
        return flag;
    }

    /**
     * An empty ID is ignored so the previous value stays in place; setClientId below follows the
     * same rule.
     */
    public static void setChannelId(String id) {
        if (CommonUtil.isNotEmpty(id)) {
            channelId = id;
        }
    }

    public static void setClientId(String id) {
        if (CommonUtil.isNotEmpty(id)) {
            clientId = id;
        }
    }

    /**
     * A null provider is ignored, keeping any provider set by init.
     */
    public static void setOAIDProvider(OaidProvider provider) {
        if (provider != null) {
            oaidProvider = provider;
        }
    }
}
