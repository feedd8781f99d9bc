/*
 * Gathers device, network, screen, storage and identity attributes and packs them into JSON bodies
 * for ad requests and SDK checks. All state is held in static fields shared by every caller.
 * Caches are filled on first use, hosts set overrides through the setters, and adConfigMap holds
 * per-slot settings that the ad-slot section of buildAdRequest reads. buildAdRequest puts media,
 * device (with a typed ids array), network, client, geo, adslots and optional dspInfo sections
 * into one object, each in its own try block so a failure drops only that section. Identity
 * lookups try the in-memory cache, then the pair persisted through AdUtil, then a live IMEI read,
 * then the OAID.
 */
package com.fenvezo.union.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.fenvezo.union.API;
import com.fenvezo.union.OaidProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端信息采集
 */
public class DeviceInfo2 {

    /**
     * Filled by getImei, getUidInfo and getDeviceIdWithType. Any non-blank value makes all three
     * return it without querying the device again.
     */
    public static String cachedImei = "";
    /**
     * Returned by getOaid ahead of the provider. It is set only by getUidInfo and
     * getDeviceIdWithType, never by getOaid itself.
     */
    public static String cachedOaid = "";

    /**
     * Filled by buildDeviceInfo only while width or height is not positive. buildAdRequest
     * declares locals with the same names and never reads these.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    /**
     * Keyed by slot id. Each value may hold "width", "height", "adtype" and "capacity", written by
     * setAdSize, setAdType and setAdCapacity and read per key by buildAdRequest, where they
     * override the computed defaults.
     */
    public static HashMap<String, JSONObject> adConfigMap = new HashMap<>();
    public static ArrayList<String> adSlotIds = new ArrayList<>();
    public static boolean enabled = false;

    /**
     * When non-blank, replaces the installed version name in buildAdRequest's app block;
     * mPackageName replaces the package name the same way.
     */
    public static String customVersionName = null;
    public static String mPackageName = null;
    public static int maxCapacity = 3;
    /**
     * Used instead of the installed version code only when greater than zero.
     */
    public static int customVersionCode = 0;// 自定义versionCode
    /**
     * Sent unchanged as "screen_orientation" in every ad request.
     */
    public static int screenOrientation = 0;// 屏幕方向
    /**
     * Asked by getOaid on each call while cachedOaid is blank.
     */
    public static OaidProvider oaidProvider = null;// oaid 提供者
    /**
     * Sent as id types 17 and 18 only when non-blank. Their setters ignore blank input, so once
     * set they cannot be cleared through the setters.
     */
    public static String customIdOne = "";
    public static String customIdTwo = "";

    /**
     * A null argument is ignored, so the current provider cannot be removed through this method.
     */
    public static void setOaidProvider(OaidProvider oaidProvider) {
        if (oaidProvider != null) {
            DeviceInfo2.oaidProvider = oaidProvider;
        }
    }

    /**
     * Measures the whole data partition (block count × block size), not the free space.
     */
    public static int getTotalStorageGb() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long totalStorage = totalBlocks * blockSize;

        // 将字节转换为GB
        long totalStorageGb = totalStorage / 1024 / 1024 / 1024;

        // Integer division truncates. For example, 15,000,000 blocks of 4096 bytes give
        // 61,440,000,000 bytes, which is 57.2 after three divisions by 1024, so 57 is returned.
        return (int) totalStorageGb;
    }

    /**
     * A provider result is returned but not stored, so the provider is asked again on every call
     * until cachedOaid is set elsewhere.
     */
    public static String getOaid() {
        if (AdUtil.isNotBlank(cachedOaid)) {
            return cachedOaid;
        }
        if (oaidProvider != null) {
            return oaidProvider.getOaid();
        }
        return "";
    }

    /**
     * Tries getDeviceId first, then ImeiReader, and turns a missing value into "". A 14-character
     * result starts a slot-by-slot search for a 15-character one. The result is cached even when
     * empty, but an empty cache fails the isNotBlank test, so failed reads are retried on the next
     * call.
     */
    public static String getImei(Context context) {
        if (AdUtil.isNotBlank(cachedImei)) {
            return cachedImei;
        }
        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Exceptions here, such as a SecurityException without phone permission, are swallowed
            // and leave imei null, so the fallback below runs.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        if (imei == null) {
            // Reached only when getDeviceId returned null or threw.
            imei = ImeiReader.getImei(context.getApplicationContext(), 1);
        }

        if (imei == null || imei.equals("")) {
            imei = "";
        } else {
            // 14 位时尝试按卡槽读取 15 位 imei
            if (imei.length() == 14) {
                // Set only by the first pass; it decides whether the second pass runs.
                boolean haveIMEI = false;
                //15位imei
                try {
                    // The class is resolved from the runtime object, so getMethod also finds
                    // public methods declared by a subclass of TelephonyManager.
                    Class<?> clazz = Class.forName(telephonyManager.getClass().getName());
                    Method mothod_getPhoneCount = clazz.getMethod("getPhoneCount");
                    mothod_getPhoneCount.setAccessible(true); //允许修改反射属性

                    // getPhoneCount gives the number of slots; the Integer result is unboxed for
                    // the loop bound.
                    int phoneCount = (Integer) mothod_getPhoneCount.invoke(telephonyManager);
                    Method method_getIMEI = clazz.getMethod("getImei", int.class);
                    method_getIMEI.setAccessible(true);
                    // Stops at the first slot that returns exactly 15 characters. If no slot does,
                    // imei keeps the 14-character value read earlier.
                    for (int i = 0; i < phoneCount; i++) {
                        String curImeI = (String) method_getIMEI.invoke(telephonyManager, i);
                        if (curImeI != null && !curImeI.equals("")) {
                            if (curImeI.length() == 15) {
                                imei = curImeI;
                                haveIMEI = true;
                                break;
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Second pass: the same slot loop, but through getDeviceId(int) looked up on
                // TelephonyManager itself. It runs only when getImei(int) found no 15-character
                // value.
                if (!haveIMEI) {
                    try {
                        //获取phoneCount
                        Class<?> clazz = Class.forName(telephonyManager.getClass().getName());
                        Method mothod_getPhoneCount = clazz.getMethod("getPhoneCount");
                        mothod_getPhoneCount.setAccessible(true); //允许修改反射属性

                        int phoneCount = (Integer) mothod_getPhoneCount.invoke(telephonyManager);
                        for (int i = 0; i < phoneCount; i++) {
                            // Looked up again on each pass of the loop. A lookup failure ends the
                            // whole loop through the catch blocks below.
                            Method getImeiMethod = TelephonyManager.class.getMethod("getDeviceId", int.class);
                            getImeiMethod.setAccessible(true);
                            String curImeI = (String) getImeiMethod.invoke(telephonyManager, i);
                            if (curImeI != null && !curImeI.equals("")) {
                                if (curImeI.length() == 15) {
                                    imei = curImeI;
                                    break;
                                }
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The value stored may be "", or a 14-character IMEI when neither pass found a
        // 15-character one.
        cachedImei = imei;
        return imei;
    }

    /**
     * Null means not computed yet. Unlike the IMEI cache, "" counts as computed, so a failed MAC
     * lookup is not retried in this process.
     */
    public static String cachedMacAddress = null;

    /**
     * Tries each source in turn and keeps the first non-blank value: WifiManager, then the secure
     * setting "bluetooth_address", then the wlan0 interface. Null is turned into "" and cached.
     */
    public static String getMacAddress2(Context context) {
        if (cachedMacAddress != null) {
            return cachedMacAddress;
        }
        String macAddress = "";
        try {
            // The WifiManager source is used only below API 23 and only with ACCESS_WIFI_STATE. On
            // newer levels macAddress stays "" and the next source is always tried.
            if (Build.VERSION.SDK_INT < 23) {
                if (AdUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    try {
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        macAddress = wifiInfo.getMacAddress();
                    } catch (Exception e) {
                        macAddress = "";
                    }
                }
            }
            if (AdUtil.isNotBlank(macAddress)) {
                //have return
            } else {
                // Settings.Secure.getString may return null here, which the isNotBlank check
                // treats as blank.
                macAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
                if (AdUtil.isNotBlank(macAddress)) {
                    //have return
                } else {
                    // API 24 and later read the address through NetworkInterface. API 23 and below
                    // read the sysfs file instead.
                    if (Build.VERSION.SDK_INT >= 24) {
                        macAddress = getWlan0MacAddress();
                    } else {
                        macAddress = "";
                        try {
                            // 读取 wlan0 的地址文件
                            BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
                            // Only the first line of the file is read, and the reader is closed in
                            // finally. Any failure, including a missing file, leaves macAddress as
                            // "".
                            try {
                                macAddress = reader.readLine();
                            } finally {
                                reader.close();
                            }
                        } catch (Exception ee) {
                        }
                    }
                }
            }
        } catch (Exception ee) {
            macAddress = "";
        }
        // Covers a null from readLine on an empty file or from the settings lookup.
        if (macAddress == null) {
            macAddress = "";
        }
        cachedMacAddress = macAddress;
        return cachedMacAddress;
    }

    /**
     * Formats the hardware address of the interface named wlan0 (case ignored) as colon-separated
     * uppercase hex. Returns "" when there is no such interface, when it has no hardware address,
     * or when enumeration throws.
     */
    public static String getWlan0MacAddress() {
        String macAddress = "";
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaces) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // %02X prints a negative byte as its unsigned value, so (byte)0xAB becomes
                        // "AB". Bytes {0x0A, 0x1B} build "0A:1B:" here.
                        res1.append(String.format("%02X:", b));
                    }

                    // Drops the trailing colon ("0A:1B:" becomes "0A:1B"). For an empty byte array
                    // nothing is appended and "" is returned.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Uses the Wi-Fi address when Wi-Fi is enabled, otherwise the first non-loopback,
     * non-link-local interface address. Each dotted segment is then zero-padded to three digits.
     */
    public static String getLocalIp(Context context) {
        String ipAddress = null;

        // 判断网络类型
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            // 如果开启了 WiFi
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int value = wifiInfo.getIpAddress();
            ipAddress = (value & 0xFF) + "." +
                    ((value >> 8) & 0xFF) + "." +
                    ((value >> 16) & 0xFF) + "." +
                    ((value >> 24) & 0xFF);
        } else {
            // 否则取第一个非回环、非链路本地地址
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                // The label lets the first match leave both loops. The match may be an IPv6
                // address, which has no dots and passes through the padding as a single segment.
                search:
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress addr = addresses.nextElement();
                        if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                            ipAddress = addr.getHostAddress();
                            break search;
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        // Null when Wi-Fi is off and no interface qualified, or when enumeration threw a
        // SocketException.
        if (ipAddress == null) {
            return "";
        }
        // 每段补齐为三位
        String[] slice = ipAddress.split("\\.");
        String ip = "";
        for (String s : slice) {
            if (s.length() == 1) {
                s = "00" + s;
            } else if (s.length() == 2) {
                s = "0" + s;
            }
            ip = ip + s + ".";
        }
        return ip.substring(0, ip.length() - 1);
    }

    /**
     * Builds a flat object of identity, hardware, screen, network and location fields. The whole
     * body shares one try block, so an exception stops filling and returns whatever keys were
     * already put.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject device = new JSONObject();
        try {
            // Uses getUidInfo, where uid_type is 0 for none, 1 for IMEI or 2 for OAID.
            Pair<Integer, String> uidInfo = getUidInfo(context);
            device.put("uid", uidInfo.second);
            device.put("uid_type", uidInfo.first);
            device.put("mac", getMacAddress2(context));
            device.put("androidid", AdUtil.getOpenUdid(context));
            device.put("chipid", ChipIdUtil.getChipId(context));
            device.put("serialno", AdUtil.getSerialNumber());
            device.put("f_client", OTAUtils.getTallalixCustomer());
            device.put("f_channel", OTAUtils.getTallalixChannel());
            device.put("f_model", OTAUtils.getTallalixModel());
            device.put("api_level", Build.VERSION.SDK_INT);
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("rom", getTotalStorageGb());
            device.put("ram", getTotalRam(context));
            // The three calls below all return the same cached dm3 object. On failure the fields
            // stay 0, and this block runs again on the next call.
            if (screenWidth <= 0 || screenHeight <= 0) {
                try {
                    screenWidth = getDisplayMetrics3(context).widthPixels;
                    screenHeight = getDisplayMetrics3(context).heightPixels;
                    screenDensity = getDisplayMetrics3(context).density;
                } catch (Throwable e) {
                }
            }

            device.put("s_width", screenWidth);
            device.put("s_height", screenHeight);
            device.put("density", screenDensity);
            device.put("ua", AdUtil.getUserAgent(context));
            device.put("network", AdUtil.getNetworkTypeCode(context));
            Location loc = LocationHelper.getInstance(context.getApplicationContext()).getLastLocation();
            // Longitude and latitude are left out entirely when no last location is known.
            if (loc != null) {
                device.put("longitude", loc.getLongitude());
                device.put("latitude", loc.getLatitude());
            }
        } catch (Exception e) {
        }
        return device;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 网络请求参数
     */
    public static JSONObject buildAdRequest(Context context, String appid, int slotType, String sdkSourceId,
                                            String slotid, API api) {
        // These locals shadow the static screen fields. The 1080×1920 at density 3 defaults are
        // kept only if reading the display metrics throws.
        int screenWidth = 1080;
        int screenHeight = 1920;
        float screenDensity = 3;
        try {
            screenWidth = getDisplayMetrics3(context).widthPixels;
            screenHeight = getDisplayMetrics3(context).heightPixels;
            screenDensity = getDisplayMetrics3(context).density;
        } catch (Throwable e) {
        }
        JSONObject postObj = new JSONObject();

        // If getPackageInfo throws, both version keys are left out but package_name stays. The
        // "id" key is present only for a non-blank sdkSourceId.
        try {
            JSONObject media = new JSONObject();
            if (AdUtil.isNotBlank(sdkSourceId)) {
                media.put("id", sdkSourceId);//-- 媒体标识
            }
            media.put("type", 1);//-- 媒体类型
            JSONObject app = new JSONObject();
            app.put("package_name", AdUtil.isNotBlank(mPackageName) ? mPackageName : context.getPackageName());
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                app.put("version_id", AdUtil.isNotBlank(customVersionName) ? customVersionName : pinfo.versionName);
                app.put("versioncode_id", customVersionCode > 0 ? customVersionCode : pinfo.versionCode);
            } catch (Throwable e) {
            }
            media.put("app", app);

            JSONObject web = new JSONObject();
            web.put("user_agent", AdUtil.getUserAgent(context));
            media.put("browser", web);
            postObj.put("media", media);
        } catch (Throwable e) {
        }

        JSONObject device;
        JSONArray ids;
        try {
            device = new JSONObject();
            ids = new JSONArray();
        } catch (Exception e) {
            Logger.logTagged("core", "params" + e.toString());
            return postObj;
        }

        //--uid imei oaid
        try {
            // getDeviceIdWithType returns type 1 for IMEI, 11 for OAID and 0 for none. Only an
            // IMEI is passed through ImeiUtil.formatImei.
            Pair<Integer, String> deviceIdInfo = getDeviceIdWithType(context);
            int uidType = deviceIdInfo.first;
            String uid = deviceIdInfo.second;
            if (deviceIdInfo.first == 1) {
                uid = ImeiUtil.formatImei(uid);
            }
            //--imei or oaid
            if (AdUtil.isNotBlank(uid)) {
                JSONObject jo = new JSONObject();
                jo.put("type", 1);//--设备标识类型
                jo.put("id", uid);//--设备标识 id值
                ids.put(jo);
            }
            device.put("uid_type", uidType);
        } catch (Throwable e) {
        }

        //--mac
        try {
            // The MAC entry is added even when getMacAddress2 returned "".
            JSONObject jo = new JSONObject();
            jo.put("type", 2);//--设备标识类型
            jo.put("id", getMacAddress2(context));//--设备标识 id值
            ids.put(jo);
        } catch (Throwable e) {
        }

        //--openudid
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", 4);//--设备标识类型
            jo.put("id", AdUtil.getOpenUdid(context));//--设备标识 id值
            ids.put(jo);
        } catch (Throwable e) {
        }

        //--chipid
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", 6);//--设备标识类型
            jo.put("id", ChipIdUtil.getChipId(context));//--设备标识 id值
            ids.put(jo);
        } catch (Throwable e) {
        }

        // These entries share one try block, so an exception in one, for example from
        // getSerialNumber, skips every entry after it, including the OAID and custom ids.
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", 7);
            jo.put("id", appid);
            ids.put(jo);

            jo = new JSONObject();
            jo.put("type", 8);//--api 类型
            jo.put("id", Build.VERSION.SDK_INT);
            ids.put(jo);

            jo = new JSONObject();
            jo.put("type", 9);//--设备标识类型
            String sc = AdUtil.getSerialNumber();
            jo.put("id", sc);//--设备标识 id值
            ids.put(jo);

            // When the uid above came from the OAID, the same value appears twice in ids: as type
            // 1 and as type 11.
            String oaid = getOaid();
            if (AdUtil.isNotBlank(oaid)) {
                jo = new JSONObject();
                jo.put("type", 11);//--设备标识类型
                jo.put("id", oaid);//--设备标识 id值
                ids.put(jo);
            }

            jo = new JSONObject();
            jo.put("type", 13);
            // 计算androidid的md5
            jo.put("id", AdUtil.md5Hex(AdUtil.getOpenUdid(context)));
            ids.put(jo);

            jo = new JSONObject();
            jo.put("type", 14);//--obtain
            jo.put("id", OTAUtils.getTallalixCustomer());
            ids.put(jo);

            jo = new JSONObject();
            jo.put("type", 15);//--obtain
            jo.put("id", OTAUtils.getTallalixChannel());
            ids.put(jo);

            jo = new JSONObject();
            jo.put("type", 16);//--obtain
            String model = OTAUtils.getTallalixModel();
            jo.put("id", model);
            ids.put(jo);

            if (AdUtil.isNotBlank(customIdOne)) {
                jo = new JSONObject();
                jo.put("type", 17);//--obtain
                jo.put("id", customIdOne);
                ids.put(jo);
            }

            if (AdUtil.isNotBlank(customIdTwo)) {
                jo = new JSONObject();
                jo.put("type", 18);//--obtain
                jo.put("id", customIdTwo);
                ids.put(jo);
            }

        } catch (Throwable e) {
        }

        // ids is attached in whatever state the blocks above left it. Screen values are the locals
        // read at the top of this method, not the static fields.
        try {
            device.put("type", 1);//--device设备类型
            device.put("ids", ids);
            device.put("os_type", 1);//--1-android
            device.put("os_version", getVersionJson(Build.VERSION.RELEASE));
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            JSONObject screenSize = new JSONObject();
            screenSize.put("width", screenWidth);
            screenSize.put("height", screenHeight);
            device.put("screen_size", screenSize);
            device.put("screen_density", screenDensity);
            device.put("screen_orientation", screenOrientation);// 屏幕方向

            postObj.put("device", device);
        } catch (Throwable e) {
        }
        //device end

        //network
        try {
            // If buildNetworkInfo throws, the "network" key is simply missing.
            postObj.put("network", buildNetworkInfo(context));
        } catch (Throwable e) {
        }

        //client
        try {
            JSONObject client = new JSONObject();
            client.put("type", 1);//--client类型
            // The fixed string "1.0" produces major 1, minor 0, micro 0, build 0.
            client.put("version", getVersionJson("1.0"));
            client.put("deeplink", 1);
            postObj.put("client", client);
        } catch (Throwable e) {
        }

        try {
            // Always sent when no exception occurs. Coordinates are 0 when no location is known.
            postObj.put("geo", getLocationJson(context));//getLocationJson
        } catch (Throwable e) {
        }

        //adslot
        try {

            JSONArray adslots = new JSONArray();
            JSONObject adslot = new JSONObject();//--广告版位参数

            // The default slot size is in dp: pixels divided by density, truncated. For example,
            // 1080×1920 at density 3 gives 360×640.
            int width = (int) (screenWidth / screenDensity);
            int height = (int) (screenHeight / screenDensity);
            adslot.put("id", slotid);//--slot_id

            int adcount = 1;
            int adspacetype = 273;
            // A slot's config overrides only the keys it contains, and missing keys keep their
            // defaults. The 800×120 banner size applies only when the slot has no config at all,
            // so a banner slot configured with only a capacity keeps the dp screen size.
            JSONObject adConfig = adConfigMap.get(slotid);
            if (adConfig != null) {
                width = adConfig.optInt("width", width);
                height = adConfig.optInt("height", height);
                adspacetype = adConfig.optInt("adtype", adspacetype);
                adcount = adConfig.optInt("capacity", adcount);
            } else {
                if (slotType == 1) {//--banner
                    width = 800;
                    height = 120;
                }
            }
            // The two branches differ only in need_render: 1 for slot type 1, 0 for any other
            // type.
            if (slotType == 1) {
                adslot.put("size", new JSONObject().put("width", width).put("height", height));
                adslot.put("styles", new JSONArray());//--广告创意格式 START
                adslot.put("capacity", adcount);//--adcount
                adslot.put("need_render", 1);

            } else {

                adslot.put("size", new JSONObject().put("width", width).put("height", height));
                adslot.put("styles", new JSONArray());//--广告创意格式 START
                adslot.put("capacity", adcount);//--adcount
                adslot.put("need_render", 0);
            }
            adslots.put(adslot);

            postObj.put("adslots", adslots);
        } catch (Throwable e) {
        }

        // With a null api, neither dspInfo nor sdksearchid is sent.
        if (api != null) {
            try {
                JSONObject dspInfo = new JSONObject();
                dspInfo.put("channelid", api.getChannelId());
                dspInfo.put("appid", api.getAppId());
                dspInfo.put("adslotid", api.getSlotId());
                dspInfo.put("criteriaid", api.getCriteriaId());
                postObj.put("dspInfo", dspInfo);
            } catch (Throwable e) {
            }

            try {
                String id = api.getSearchId();
                if (AdUtil.isNotBlank(id)) {
                    postObj.put("sdksearchid", id);
                }
            } catch (Exception e) {
            }
        }

        return postObj;
    }

    /**
     * 获取IMEI，或者是OAID(id)，（id的type 0：无，1：imei，2：oaid）
     */
    public static final Pair<Integer, String> getUidInfo(Context context) {
        // Same lookup order as getDeviceIdWithType, but an OAID is reported as type 2 here instead
        // of 11. A persisted pair is returned with whatever type it holds. A live OAID is neither
        // cached nor saved here, while a live IMEI is saved with type 1.
        if (AdUtil.isNotBlank(cachedImei)) {
            return new Pair<>(1, cachedImei);
        }
        if (AdUtil.isNotBlank(cachedOaid)) {
            return new Pair<>(2, cachedOaid);
        }
        Pair<Integer, String> uid = AdUtil.getUuidPair(context);
        if (uid != null) {
            if (uid.first == 1) {
                cachedImei = uid.second;
            } else if (uid.first == 2) {
                cachedOaid = uid.second;
            }
            return uid;
        }

        String imei = getImei(context);
        if (AdUtil.isNotBlank(imei)) {
            AdUtil.saveUuid(context, imei, 1);
            return new Pair<>(1, imei);
        }

        String oaid = getOaid();
        if (AdUtil.isNotBlank(oaid)) {
            return new Pair<>(2, oaid);
        }

        return new Pair<>(0, "");
    }

    /**
     * Returns a JSON string with its own id codes. The uid is type 1, MAC type 2, Android id type
     * 3 and chip id type 4, whereas buildAdRequest uses 4 and 6 for the last two. The uid entry is
     * sent even when it is empty.
     */
    public static String getOtherSDKCheckJson(Context context, String appId, String slotId, int sdkSourceId) {
        JSONObject postObj = new JSONObject();

        JSONArray ids = new JSONArray();
        try {
            Pair<Integer, String> deviceIdInfo = getDeviceIdWithType(context);
            String uid = deviceIdInfo.second;
            if (deviceIdInfo.first == 1) {
                uid = ImeiUtil.formatImei(uid);
            }
            if (uid == null) {
                uid = "";
            }
            JSONObject jo = new JSONObject();
            jo.put("type", 1);
            jo.put("id", uid);
            ids.put(jo);
        } catch (Exception e) {
        }

        try {
            String deviceId = getMacAddress2(context);
            JSONObject jo = new JSONObject();
            jo.put("type", 2);
            jo.put("id", deviceId);
            ids.put(jo);
        } catch (Exception e) {
        }

        try {
            String deviceId = "";
            deviceId = AdUtil.getOpenUdid(context);
            JSONObject jo = new JSONObject();
            jo.put("type", 3);
            jo.put("id", deviceId);
            ids.put(jo);
        } catch (Exception e) {
        }

        try {
            String deviceId = "";
            deviceId = ChipIdUtil.getChipId(context);
            JSONObject jo = new JSONObject();
            jo.put("type", 4);
            jo.put("id", deviceId);
            ids.put(jo);
        } catch (Exception e) {
        }

        try {
            JSONObject jo = new JSONObject();
            jo.put("type", 14);//--obtain
            jo.put("id", OTAUtils.getTallalixCustomer());
            ids.put(jo);

            jo = new JSONObject();
            jo.put("type", 15);//--obtain
            jo.put("id", OTAUtils.getTallalixChannel());
            ids.put(jo);

            jo = new JSONObject();
            jo.put("type", 16);//--obtain
            String model = OTAUtils.getTallalixModel();
            jo.put("id", model);
            ids.put(jo);
        } catch (Exception e) {
        }

        if (AdUtil.isNotBlank(customIdOne)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("type", 17);//--obtain
                jo.put("id", customIdOne);
                ids.put(jo);
            } catch (Exception e) {
            }
        }

        if (AdUtil.isNotBlank(customIdTwo)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("type", 18);//--obtain
                jo.put("id", customIdTwo);
                ids.put(jo);
            } catch (Exception e) {
            }
        }

        // All media keys share one try block. For example, a failure in buildNetworkInfo or
        // getPackageInfo leaves out every key after it, including ram and rom.
        JSONObject media = new JSONObject();
        try {
            media.put("appId", appId);
            media.put("slotId", slotId);
            media.put("sdkSourceId", sdkSourceId);
            media.put("os_version", getVersionJson(Build.VERSION.RELEASE));
            media.put("network", buildNetworkInfo(context));
            media.put("device_brand", Build.BRAND);
            media.put("device_model", Build.MODEL);
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            media.put("app_versionCode", pinfo.versionCode);
            media.put("app_versionName", pinfo.versionName);
            media.put("ram", getTotalRam(context));
            media.put("rom", getTotalStorageGb());
        } catch (Exception e) {
        }

        try {
            postObj.put("ids", ids);
            postObj.put("media", media);
        } catch (Exception e) {
        }

        String postString = postObj.toString();
        // The full body, identifiers included, is logged before it is returned.
        Logger.info("getOtherSDKCheckJson: " + postString);
        return postString;
    }

    //--基站信息
    public static JSONObject getCellInfo(Context context) {
        // GSM yields type 0 with cid and lac. CDMA yields type 1 with the base station id as cid
        // and the network id as lac. Any other phone type, a null location or an exception yields
        // an empty object.
        JSONObject loc = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cellLocation = tm.getCellLocation();
            Logger.logTagged("getLocation cell:", cellLocation + "");
            int type = tm.getPhoneType();
            if (cellLocation != null) {
                if (type == TelephonyManager.PHONE_TYPE_GSM) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    loc.put("type", 0);
                    loc.put("cid", gsmCellLocation.getCid());
                    loc.put("lac", gsmCellLocation.getLac());
                } else if (type == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    loc.put("type", 1);
                    loc.put("cid", cdmaCellLocation.getBaseStationId());
                    loc.put("lac", cdmaCellLocation.getNetworkId());
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return loc;
    }

    /**
     * 0-未知 1-2G 2-3G 3-4G 4-WIFI
     */
    public static int getNetworkState(Context context) {
        // A SecurityException leaves the type UNKNOWN, so a mobile connection then maps to 0. The
        // same happens for mobile types not listed, and for connections that are neither Wi-Fi nor
        // mobile.
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        int netType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            netType = tm.getNetworkType();
        } catch (SecurityException e) {
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        // Without ACCESS_NETWORK_STATE, networkInfo stays null and the result is 0.
        if (AdUtil.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        if (networkInfo != null
                && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                return 4;
            }
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 1;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 2;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 3;
                }
            }
        }
        return 0;
    }


    /**
     * "type" is 1 for Wi-Fi, 3 for 2G, 4 for 3G, 5 for LTE and 2 for any other connected case. It
     * is absent when not connected. Telephony calls refused for lack of phone access are
     * skipped; other exceptions propagate, and buildAdRequest catches them, dropping the
     * "network" key.
     */
    public static JSONObject buildNetworkInfo(Context context) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        int netType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        try {
            netType = tm.getNetworkType();
        } catch (SecurityException e) {
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike getNetworkState, this calls getActiveNetworkInfo without first checking
        // ACCESS_NETWORK_STATE.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        JSONObject net = new JSONObject();
        {
            // "ip" is always put, as "" when getLocalIp finds no address.
            String localip = getLocalIp(context);
            net.put("ip", localip);
            if (networkInfo != null
                    && networkInfo.isAvailable()
                    && networkInfo.isConnected()) {
                int networkType = networkInfo.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    net.put("type", 1);
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    switch (netType) {
                        //2.5g
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            net.put("type", 3);
                            break;
                        //3g
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            net.put("type", 4);
                            break;
                        //4g
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            net.put("type", 5);
                            break;
                        default:
                            net.put("type", 2);
                            break;
                    }
                } else {
                    net.put("type", 2);
                }
            }
            String imsi = null;
            try {
                imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
            }
            // Included only when the subscriber id could be read and is not null.
            if (imsi != null) {
                net.put("imsi", imsi);// 移动设备标识码
            }
            // getCellInfo never returns null, so "cellular" is always put, possibly as an empty
            // object. The cell lookup runs twice.
            if (getCellInfo(context) != null) {
                net.put("cellular", getCellInfo(context));
            }
            net.put("wifis", getWifiList(context));
        }
        return net;
    }

    /**
     * Filled from the default display on the first call and never refreshed, so later rotation or
     * display changes are not seen by getDisplayMetrics3. createDisplayMetrics reads fresh values
     * on every call.
     */
    public static DisplayMetrics dm3 = null;

    public static DisplayMetrics getDisplayMetrics3(Context context) {
        if (dm3 == null) {
            dm3 = new DisplayMetrics();
            WindowManager w = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            w.getDefaultDisplay().getMetrics(dm3);
        }
        return dm3;
    }

    public static DisplayMetrics createDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager w = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        w.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Returns at most the five strongest scan results, each as a lowercased BSSID plus the
     * absolute signal level. An exception, such as a null BSSID, is logged and the entries
     * collected so far are returned.
     */
    public static JSONArray getWifiList(Context context) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (AdUtil.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    // 按信号强度从强到弱排序
                    Collections.sort(scanResults, new Comparator() {

                        @Override
                        public int compare(Object lhs, Object rhs) {
                            // Sorts descending by level, so -40 dBm comes before -70 dBm. The list
                            // returned by getScanResults is sorted in place.
                            return compareByLevel((ScanResult) lhs, (ScanResult) rhs);
                        }

                        public int compareByLevel(ScanResult lhs, ScanResult rhs) {
                            return rhs.level - lhs.level;
                        }
                    });
                    for (int ii = 0; ii < scanResults.size() && ii < 5; ii++) {
                        ScanResult scanResult = scanResults.get(ii);
                        String bssid = scanResult.BSSID;
                        bssid = bssid.toLowerCase();
                        JSONObject jo = new JSONObject();
                        jo.put("mac", bssid);//bssid 	String.toLowerCase 设备mac地址
                        // Levels are negative dBm, so -67 is sent as 67.
                        jo.put("rssi", Math.abs(scanResult.level));
                        jsonArray.put(jo);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return jsonArray;
    }

    public static JSONObject getLocationJson(Context context) {
        JSONObject loc = new JSONObject();
        // Read outside the try block. A null location still produces type 1, coordinates 0 and 0,
        // the current time and source 1.
        Location location = LocationHelper.getInstance(context.getApplicationContext()).getLastLocation();
        try {
            if (location == null) {
                Logger.warn("不能获取位置信息");
            }
            loc.put("type", 1);
            loc.put("longitude", location == null ? 0 : location.getLongitude());//--经度
            loc.put("latitude", location == null ? 0 : location.getLatitude());//--纬度
            loc.put("timestamp", System.currentTimeMillis());
            loc.put("source", 1);
        } catch (Exception e) {
            return new JSONObject();
        }
        return loc;
    }

    /**
     * Sets "capacity" on the slot's existing config or on a new one, keeping any width, height or
     * adtype already stored.
     */
    public static void setAdCapacity(String adSlotId, int capacity) {
        JSONObject adObject = adConfigMap.get(adSlotId);
        if (adObject != null) {
            try {
                adObject.put("capacity", capacity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            adObject = new JSONObject();
            try {
                adObject.put("capacity", capacity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adConfigMap.put(adSlotId, adObject);
    }

    /**
     * Sets both dimensions on the slot's config, creating the config if it is missing.
     * buildAdRequest then uses them instead of the dp screen size or the banner default.
     */
    public static void setAdSize(String adSlotId, int width, int height) {
        JSONObject adObject = adConfigMap.get(adSlotId);
        if (adObject != null) {
            try {
                adObject.put("width", width);
                adObject.put("height", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            adObject = new JSONObject();
            try {
                adObject.put("width", width);
                adObject.put("height", height);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adConfigMap.put(adSlotId, adObject);
    }

    /**
     * Stores "adtype", which buildAdRequest sends in place of the default 273 for this slot.
     */
    public static void setAdType(String adSlotId, int adType) {
        JSONObject adObject = adConfigMap.get(adSlotId);
        if (adObject != null) {
            try {
                adObject.put("adtype", adType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            adObject = new JSONObject();
            try {
                adObject.put("adtype", adType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adConfigMap.put(adSlotId, adObject);
    }

    /**
     * Reads up to four dot-separated integers into major, minor, micro and build; missing parts
     * stay 0. For example, "8.1.0" gives 8, 1, 0, 0. In "12.1-beta" the second part fails to
     * parse, giving 12, 0, 0, 0. A failed part logs the platform release string, not the argument.
     */
    public static JSONObject getVersionJson(String version) {
        JSONObject versionJson = new JSONObject();
        int[] ints = new int[]{0, 0, 0, 0};
        String[] arr = version.split("\\.");
        for (int i = 0; i < arr.length && i < 4; i++) {
            try {
                ints[i] = Integer.parseInt(arr[i]);
            } catch (Exception e) {
                Logger.warn("version:" + Build.VERSION.RELEASE);
            }
        }
        try {
            versionJson.put("major", ints[0]);
            versionJson.put("minor", ints[1]);
            versionJson.put("micro", ints[2]);
            versionJson.put("build", ints[3]);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return versionJson;
    }

    /**
     * Blank input is ignored, keeping any earlier value.
     */
    public static void setCustomIdOne(String customIdOne1) {
        if (AdUtil.isNotBlank(customIdOne1)) {
            customIdOne = customIdOne1;
        }
    }

    /**
     * Returns the name only when it is wrapped in quotes and longer than the two quotes, with the
     * quotes removed; "\"HomeNet\"" becomes HomeNet. Any other form yields "".
     */
    public static String getWifiSsid(Context context) {
        String ssid = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String rawSsid = wifiInfo.getSSID();
                    // 只返回带引号的 ssid，并去掉引号
                    if (rawSsid.length() > 2 && rawSsid.charAt(0) == '\"' && rawSsid.charAt(rawSsid.length() - 1) == '\"') {
                        ssid = rawSsid.substring(1, rawSsid.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return ssid;
    }

    public static void setCustomIdTwo(String customIdTwo1) {
        if (AdUtil.isNotBlank(customIdTwo1)) {
            customIdTwo = customIdTwo1;
        }
    }

    /**
     * Returns getBSSID's result as it is, which may be null, and "" only when the manager is
     * missing or an exception occurs.
     */
    public static String getWifiBssid(Context context) {
        String bssid = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                bssid = wifiInfo.getBSSID();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return bssid;
    }

    /**
     * 获取IMEI或者OAID
     *
     * @param context
     * @return
     */
    public static Pair<Integer, String> getDeviceIdWithType(Context context) {
        // OAIDs are reported as type 11, matching the OAID entry type in buildAdRequest's ids, and
        // a persisted type 2 is mapped to 11. A persisted pair of any other type falls through to
        // the live lookups. A live IMEI is saved with type 1, and a live OAID is cached and saved
        // with type 2.
        if (AdUtil.isNotBlank(cachedImei)) {
            return new Pair<>(1, cachedImei);
        }
        if (AdUtil.isNotBlank(cachedOaid)) {
            return new Pair<>(11, cachedOaid);
        }

        Pair<Integer, String> uuid = AdUtil.getUuidPair(context);
        if (uuid != null) {
            if (uuid.first == 1) {
                cachedImei = uuid.second;
                return new Pair<>(1, cachedImei);
            } else if (uuid.first == 2) {
                cachedOaid = uuid.second;
                return new Pair<>(11, cachedOaid);
            }
        }
        String deviceId = getImei(context);
        if (AdUtil.isNotBlank(deviceId)) {
            cachedImei = deviceId;
            AdUtil.saveUuid(context, cachedImei, 1);
            return new Pair<>(1, cachedImei);
        }
        deviceId = getOaid();
        if (AdUtil.isNotBlank(deviceId)) {
            if (AdUtil.isNotBlank(deviceId)) {
                cachedOaid = deviceId;
                AdUtil.saveUuid(context, cachedOaid, 2);
            }
            return new Pair<>(11, deviceId);
        }
        return new Pair<>(0, "");
    }

    /**
     * 获取总内存
     *
     * @param context
     * @return
     */
    public static int getTotalRam(Context context) {
        // Total device memory in whole megabytes. For example, 3,917,000,000 bytes divided by 1024
        // twice is 3735.5, which truncates to 3735. The human-readable size goes only to the debug
        // log.
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);
        long totalRam = mi.totalMem;
        Logger.debug(Formatter.formatFileSize(context.getApplicationContext(), totalRam));
        return (int) (totalRam / 1024 / 1024);
    }
}
