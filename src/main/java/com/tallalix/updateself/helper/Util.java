/*
 * Keeps self-update state in two private SharedPreferences files: "updateSelfSp" holds flags,
 * counters, timestamps and the serialized download record, and "newInfoSp" holds the last stored
 * update description. Each file is opened on first use and cached in a static field. Every setter
 * and clear method commits synchronously. getAvailableUpdate compares the stored update
 * description with the installed version code to decide whether an update applies. The class also
 * computes a file's MD5, classifies the active network, reads system properties through reflection
 * and installs an APK by running the pm command.
 */
package com.tallalix.updateself.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.StorageDirs;

/**
 * 操作SharePrefences值的工具类
 * */
public class Util {

	/**
	 * Cached handle to "updateSelfSp", set by the first getPrefs call and reused after that, so
	 * the Context passed to later calls is not used to open it again.
	 */
	private static SharedPreferences prefs;
	/**
	 * Cached handle to "newInfoSp", opened lazily by getNewInfo, setNewInfo and clearNewInfo, each
	 * of which repeats its own null check.
	 */
	private static SharedPreferences prefs3;

	public static boolean getAppType(Context context) {
		return getPrefs(context).getBoolean("app_type", true);
	}
	
	public static boolean getAutoUpdate(Context context) {
		return getPrefs(context).getBoolean("auto_update", true);
	}
	
	public static boolean getLauncherType(Context context) {
		return getPrefs(context).getBoolean("launcher_type", false);
	}
	
	public static boolean getHttpTimeout(Context context) {
		return getPrefs(context).getBoolean("http_timeout", false);
	}

	//获取更新的内容
	public static HttpManager.UpdateInfo getNewInfo(Context context) {
		if (prefs3 == null) {
			prefs3 = context.getSharedPreferences("newInfoSp", Context.MODE_PRIVATE);
		}
		HttpManager.UpdateInfo info = new HttpManager.UpdateInfo();
		// Defaults apply when nothing is stored: versionCode 0, policy 2 and update_frequency 24.
		// Key names such as "title" for versionName and "totlesize" for fileSize have to match the
		// ones setNewInfo writes.
		info.versionCode = prefs3.getInt("versionCode", 0);
		info.content = prefs3.getString("content", null);
		info.versionName = prefs3.getString("title", null);
		info.updateType = prefs3.getInt("policy", 2);
		info.url = prefs3.getString("url", null);
		info.md5 = prefs3.getString("md5", null);
		info.fileSize = prefs3.getLong("totlesize", 0);
		info.updateFrequency = prefs3.getInt("update_frequency", 24);

		return info;
	}

	//获取外部存储的根目录
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 获取应用的包信息
	 * */
	public static PackageInfo getPackageInfo2(Context context, String pkgName) {
		PackageInfo localPackageInfo = null;
		try {
			// Returns null when the package is not installed; the exception is only printed, so
			// callers must handle a null result.
			localPackageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}
		return localPackageInfo;
	}

	public static File getDownloadFile2(Context context, String fileName) {
		// Builds the path by joining the download directory and the name with the separator; the
		// file is not created, and its existence and length are only logged.
		File file = new File(getDownloadDir(context) + File.separator + fileName);
		Log.e("updateSelf", "getDownloadFile() , " + file.getAbsolutePath() + " exist is " + file.exists() + ", size is " + file.length());
		return file;
	}

	public static int getDownloadSize(Context context) {
		return getPrefs(context).getInt("download_size", 0);
	}

	public static boolean getEnterState(Context context) {
		return getPrefs(context).getBoolean("enter_state", false);
	}

	public static boolean getFirstEnter(Context context) {
		return getPrefs(context).getBoolean("first_enter", false);
	}

	public static long getLastQueryTime(Context context) {
		return getPrefs(context).getLong("last_query_time", 0);
	}

	// 2: UMTS/HSDPA/EVDO 移动网络, 1: 其他移动网络, 3: 其他情况（包括WIFI和无网络）
	@SuppressLint("NewApi")
	public static byte getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default of 3 covers no active network, Wi-Fi, any non-mobile type and any exception
		// thrown during the lookup. For example, a mobile connection with subtype HSDPA gives 2,
		// and a mobile connection with any subtype outside the four listed gives 1.
		byte type = 3;
		try {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.getType() != ConnectivityManager.TYPE_WIFI
					&& netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = netInfo.getSubtype();
				if (subType == TelephonyManager.NETWORK_TYPE_UMTS
						|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
						|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
					type = 2;
				} else {
					type = 1;
				}
			}
		} catch (Exception e) {
		}
		return type;
	}

	//获取可用的版本更新信息
	public static HttpManager.UpdateInfo getAvailableUpdate(Context context) {
		HttpManager.UpdateInfo info = getNewInfo(context);

		PackageInfo pkgInfo = getPackageInfo2(context, context.getPackageName());

		// Returns null when the stored version is not newer. With nothing stored, versionCode
		// defaults to 0, so any installed version of 0 or more gives null.
		if (info.versionCode <= pkgInfo.versionCode) {
			return null;
		}
		// A newer version is still rejected when there is no download URL or no checksum to verify
		// it against.
		if ((info.url == null) || (info.md5 == null)) {
			return null;
		}
		return info;
	}

	public static int getSaveVersion(Context context) {
		return getPrefs(context).getInt("save_version", -1);
	}

	@SuppressLint("NewApi")
	public static String getAppPackageName(Context context) {
		// Above SDK 21 this calls getBasePackageName, which the lint suppression allows; on SDK 21
		// and below it uses getPackageName.
		return Build.VERSION.SDK_INT > 21 ? context.getBasePackageName() : context.getPackageName();
	}

	public static int getProgressPid(Context context) {
		return getPrefs(context).getInt("progress_pid", -1);
	}

	public static long getQueryLastTime(Context context) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lastTime = 0;
		try {
			// The format/parse round trip drops milliseconds, so 12:00:05.789 becomes
			// 12:00:05.000. If parsing fails, the fallback stays 0.
			lastTime = formatter.parse(formatter.format(new Date())).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The truncated current time is only the default; a value saved by setQueryLastTime takes
		// precedence.
		return getPrefs(context).getLong("key_query_last_time", lastTime);
	}

	private static SharedPreferences getPrefs(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("updateSelfSp", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	public static String getFileMd5(String fileName) {
		StringBuffer sbuf = new StringBuffer();
		FileInputStream fis = null;
		int length = 0;
		// Reads the file in 1 MiB chunks (1024 × 1024 bytes), so large APKs are hashed without
		// being loaded whole.
		byte[] buffer = new byte[1048576];
		byte[] digest;
		try {
			MessageDigest e = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(fileName);
			while ((length = fis.read(buffer)) != -1) {
				e.update(buffer, 0, length);
			}
			if ((digest = e.digest()) == null) {
				return null;
			}
			for (int i = 0; i < digest.length; i++) {
				// Masking makes negative bytes 0–255, and single-digit values get a leading zero,
				// so 0x0a becomes "0a". The result is 32 lowercase hex characters.
				int digestInt = digest[i] & 0xff;
				String hexString = Integer.toHexString(digestInt);
				if (hexString.length() == 1) {
					sbuf.append("0");
				}
				sbuf.append(hexString);
			}
			return sbuf.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
	}

	/**
	 * Keeps only characters that are upper- or lowercase letters, lowercasing them; digits, spaces
	 * and punctuation are dropped, so "Ab-1c" becomes "abc". A null input gives an empty string.
	 */
	public static String toLowerLetters(String str) {
		StringBuffer sb = new StringBuffer();
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (Character.isUpperCase(c)) {
					sb.append(Character.toLowerCase(c));
				} else if (Character.isLowerCase(c)){
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public static void setEnterState(Context context, boolean val) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean("enter_state", val);
		editor.commit();
	}

	public static void setProgressPid(Context context, int pid) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt("progress_pid", pid);
		editor.commit();
	}

	//直接安装
	public static boolean installApkSilently(Context context, File apkFile) {
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		String result = null;
		ProcessBuilder builder = null;

		Logger.log("updateSelf", "install apk background, file:" + apkFile.getPath());
		String packageName = context.getPackageName();

		// Above SDK 23 the command also names this app as installer with -i and targets user 0; -r
		// allows replacing the installed package in both forms.
		if(Build.VERSION.SDK_INT > 23) {
			builder = new ProcessBuilder("pm", "install", "-r", "-i", packageName, "--user", "0", apkFile.getPath());
		} else {
			builder = new ProcessBuilder("pm", "install", "-r", apkFile.getPath());
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
			process = builder.start();
			errIs = process.getErrorStream();
			int read = 0;
			// Reads stderr to its end before touching stdout; baos gathers both streams for the
			// log, with a newline between them, while baos2 holds only stdout for the success
			// check.
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('\n');

			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos2.write(read);
				baos.write(read);
			}

			byte[] data = baos2.toByteArray();
			// Decodes stdout with the platform default charset.
			result = new String(data);

			Logger.log("updateSelf", "install result:" + new String(baos.toByteArray()));
		}
		catch (Exception e)
		{
			Logger.log("updateSelf", "install exception:" + e.toString());

			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The process is destroyed after its streams are closed, whether or not the install
			// succeeded.
			if(process != null) {
				process.destroy();
			}
		}

		// Success is decided only by stdout beginning with "Success". Other output, or an
		// exception that left result null, returns false.
		if ((result != null) && (result.startsWith("Success"))) {
			Logger.log("backgroundInstallAPK()", "install success");
			return true;
		}
		Logger.log("backgroundInstallAPK()", "install failed");
		return false;
	}


	public static void setAppType(Context context, boolean val) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean("app_type", val);
		editor.commit();
	}

	public static void setDialogVisible(Context context, boolean visible) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean("dialog_visible", visible);
		editor.commit();
	}

	public static void setDownloadSize(Context context, int size) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt("download_size", size);
		editor.commit();
	}

	/**
	 * 设置网络中获取的更新内容
	 * */
	public static void setNewInfo(Context context, HttpManager.UpdateInfo info) {
		if (prefs3 == null) {
			prefs3 = context.getSharedPreferences("newInfoSp", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs3.edit();
		// Writes the same keys that getNewInfo reads and clearNewInfo removes; renaming one here
		// requires the same change in both.
		editor.putString("title", info.versionName);
		editor.putString("content", info.content);
		editor.putInt("versionCode", info.versionCode);
		editor.putInt("policy", info.updateType);
		editor.putString("url", info.url);
		editor.putString("md5", info.md5);
		editor.putLong("totlesize", info.fileSize);
		editor.putInt("update_frequency", info.updateFrequency);

		editor.commit();
	}

	/**
	 * Despite the parameter name, the value is stored under "save_version", and getSaveVersion
	 * returns -1 when it is unset.
	 */
	public static void setSaveVersion(Context context, int pid) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt("save_version", pid);
		editor.commit();
	}
	
	public static int getUseDefaultIcon(Context context) {
		return getPrefs(context).getInt("use_default_icon", -1);
	}
	
	public static void setUseDefaultIcon(Context context, int id) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt("use_default_icon", id);
		editor.commit();
	}
	
	public static void setHttpTimeout(Context context, boolean state) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean("http_timeout", state);
		editor.commit();
	}

	public static void setFirstEnter(Context context, boolean firstEnter) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean("first_enter", firstEnter);
		editor.commit();
	}

	//设置查询的时间
	public static void setLastQueryTime(Context context, long time) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong("last_query_time", time);
		editor.commit();
	}

	/**
	 * Stores the current time truncated to whole seconds, or 0 if parsing fails, and returns
	 * whether the commit succeeded.
	 */
	public static boolean setQueryLastTime(Context context) {
		long lastQueryTime = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			lastQueryTime = formatter.parse(formatter.format(new Date())).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putLong("key_query_last_time", lastQueryTime);
		return editor.commit();
	}

	public static void clearProgressPid(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove("progress_pid");
		editor.commit();
	}

	public static void clearDownloadSize(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove("download_size");
		editor.commit();
	}

	/**
	 * Removes keys from both files through eight separate commits. app_type, launcher_type,
	 * http_timeout, enter_state, last_query_time, key_query_last_time, use_default_icon,
	 * channel_id and customer_id are left in place.
	 */
	public static void clearAll(Context context) {
		clearDownInfo(context);
		clearProgressPid(context);
		clearSaveVersion(context);
		clearFirstEnter(context);
		clearDownloadSize(context);
		clearDialogVisible(context);
		clearNewInfo(context);
		clearAutoUpdate(context);
	}

	public static void clearAutoUpdate(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove("auto_update");
		editor.commit();
	}

	public static void clearDownInfo(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove("downInfoStr");
		editor.commit();
	}

	public static void clearSaveVersion(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove("save_version");
		editor.commit();
	}

	public static void clearDialogVisible(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove("dialog_visible");
		editor.commit();
	}

	public static void clearNewInfo(Context context) {
		if (prefs3 == null) {
			prefs3 = context.getSharedPreferences("newInfoSp", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor editor = prefs3.edit();
		editor.remove("title");
		editor.remove("content");
		editor.remove("versionCode");
		editor.remove("policy");
		editor.remove("url");
		editor.remove("md5");
		editor.remove("totlesize");
		editor.remove("update_frequency");
		editor.commit();
	}
	
	public static void clearHttpTimeout(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove("http_timeout");
		editor.commit();
	}
	
	public static void clearFirstEnter(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.remove("first_enter");
		editor.commit();
	}

	public static String getChannelId(Context context) {
		// Returns null when no channel_id has been stored.
		return getPrefs(context).getString("channel_id", null);
	}
	
	public static String getCustomerId(Context context) {
		return getPrefs(context).getString("customer_id", null);
	}
	
	public static boolean getDialogVisible(Context context) {
		return getPrefs(context).getBoolean("dialog_visible", false);
	}
	
	public static DownloadInfo getDownInfo(Context context) {
		// Returns null when no download record is stored; otherwise the string written by
		// setDownInfo via toStorageString is parsed by the DownloadInfo constructor.
		String str = getPrefs(context).getString("downInfoStr", null);
		if (str == null) {
			return null;
		}
		return new DownloadInfo(str);
	}
	/**
	 * 下载目录
	 */
	public static String getDownloadDir(Context context) {
		// Concatenates without adding a separator, so the subdirectory string from StorageDirs
		// must begin with one for the path to be valid.
		return getExternalStoragePath() + StorageDirs.getDownloadSubDir(context);
	}

	public static void setDownInfo(Context context, DownloadInfo info) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("downInfoStr", info.toStorageString());
		editor.commit();
	}

	public static String getSystemProperty(Context context, String key, String default_val) {
		String temp = default_val;
		try {
			// Loads android.os.SystemProperties by reflection and calls its static get(key,
			// default); for a static method, the receiver passed to invoke is ignored.
			Class<?> cl = context.getClassLoader().loadClass("android.os.SystemProperties");
			Method method = cl.getMethod("get", new Class[]{String.class, String.class});
			Object[] params = new Object[]{new String(key), new String(default_val)};
			// Any failure in the reflective call, including a null key or default, leaves temp at
			// default_val.
			temp = (String) method.invoke(cl, params);
		} catch (Exception e) {
		}
		return temp;
	}

}
