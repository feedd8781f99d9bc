/*
 * A level-filtered wrapper around android.util.Log that writes every message under one tag. The
 * threshold starts as WARN. init can replace it by reading a JSON file from external storage on a
 * background thread and taking its log_level value. Each v, d, i, w and e overload checks
 * isLoggable before calling the platform logger, and returns UNLOGGABLE when the message is
 * filtered. The Object... forms join their arguments with spaces first.
 */
package com.fenvezo.polyunion.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.fenvezo.polyunion.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class Log
{
    public static final int UNLOGGABLE = -1;
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;

    private static final String TAG = "FENVEZO_POLY";
    /**
     * Stays null until init's background task finishes; until then isLoggable uses
     * defaultLogLevel.
     */
    public static Integer CONFIG_LOG_LEVEL = null;
    public static final Integer defaultLogLevel = WARN;
    /**
     * Set while a read is pending so that a second init does not start another; the background
     * task clears it.
     */
    public static boolean initializing = false;

    public static synchronized void init(final Context context)
    {
        // Starts a read only if none is pending and no level has been loaded yet. The method is
        // synchronized, so two callers cannot both pass this check.
        if(!initializing && CONFIG_LOG_LEVEL == null)
        {
            initializing = true;
            ThreadUtil.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    JSONObject json = readConfigFile(context);
                    // A missing file, unreadable storage or a file without log_level all yield
                    // WARN (4). For example, {"log_level":2} enables DEBUG and above.
                    CONFIG_LOG_LEVEL = json != null ? json.optInt("log_level", defaultLogLevel) : defaultLogLevel;
                    initializing = false;
                }
            });
        }
    }

    public static JSONObject readConfigFile(Context context)
    {
        FileInputStream fis = null;
        ByteArrayOutputStream output = null;
        JSONObject json = null;
        try
        {
            // Below Android M the permission is granted at install, so only newer versions query
            // it at runtime.
            boolean hasWritePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean isSDExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            boolean canWriteSD = hasWritePermission && isSDExist;
            // Returns null without storage access, which init turns into the default level.
            if(!canWriteSD) return null;
            //先判断sd卡是否已存在该路径
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + AdConfig.SDK_PARENT_PATH + File.separator + AdConfig.SDK_LOG_CONFIG_NAME;
            File file = new File(path);

            // A missing file, or a directory at that path, leaves json null.
            if (file.exists() && file.isFile())
            {
                byte[] b = new byte[4096];
                int n = 0;
                fis = new FileInputStream(file);
                output = new ByteArrayOutputStream();
                // Reads in 4096-byte chunks until read signals end of file with -1.
                while ((n=fis.read(b,0,4096))>0)
                {
                    output.write(b, 0, n);
                }
                // Decodes the bytes with the platform default charset. Malformed JSON throws, the
                // catch below swallows it, and null is returned.
                json = new JSONObject(output.toString());
            }
        }
        catch (Throwable e)
        {
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }catch (IOException e){}
            }
            if (output != null)
            {
                try
                {
                    output.close();
                }catch (IOException e){}
            }
        }

        return json;
    }

    public static String join(Object[] args)
    {
        StringBuilder buffer = new StringBuilder();
        for(Object arg : args)
        {
            // Each argument is followed by one space, the last included, so join(new Object[]{"a",
            // 1}) gives "a 1 ". Null elements print as "null".
            buffer.append(arg).append('\u0020');
        }
        return buffer.toString();
    }

    public static int d(String msg)
    {
        return isLoggable(DEBUG) ? android.util.Log.d(TAG, msg) : UNLOGGABLE;
    }

    public static int d(String msg, Throwable tr)
    {
        return isLoggable(DEBUG) ? android.util.Log.d(TAG, msg, tr) : UNLOGGABLE;
    }

    public static int d(Throwable tr)
    {
        // Logs an empty message with the throwable; the level check happens in d(String,
        // Throwable).
        return d("", tr);
    }

    public static int d(Object... args)
    {
        // The level is checked before join, so filtered calls skip building the string; the i, w,
        // e and v Object... forms work the same way.
        return isLoggable(DEBUG) ? d(join(args)) : UNLOGGABLE;
    }

    public static int e(String msg)
    {
        return isLoggable(ERROR) ? android.util.Log.e(TAG, msg) : UNLOGGABLE;
    }

    public static int e(String msg, Throwable tr)
    {
        return isLoggable(ERROR) ? android.util.Log.e(TAG, msg, tr) : UNLOGGABLE;
    }

    public static int e(Throwable tr)
    {
        return e("", tr);
    }

    public static int e(Object... args)
    {
        return isLoggable(ERROR) ? e(join(args)) : UNLOGGABLE;
    }

    public static int i(String msg)
    {
        return isLoggable(INFO) ? android.util.Log.i(TAG, msg) : UNLOGGABLE;
    }

    public static int i(String msg, Throwable tr)
    {
        return isLoggable(INFO) ? android.util.Log.i(TAG, msg, tr) : UNLOGGABLE;
    }

    public static int i(Throwable tr)
    {
        return i("", tr);
    }

    public static int i(Object... args)
    {
        return isLoggable(INFO) ? i(join(args)) : UNLOGGABLE;
    }

    public static boolean isLoggable(int level)
    {
        // A call passes when its level is at or above the threshold. With the default WARN (4), w
        // and e log, while v, d and i return UNLOGGABLE (-1).
        return level >= (CONFIG_LOG_LEVEL == null ? defaultLogLevel : CONFIG_LOG_LEVEL);
    }

    public static int v(String msg)
    {
        return isLoggable(VERBOSE) ? android.util.Log.v(TAG, msg) : UNLOGGABLE;
    }

    public static int v(String msg, Throwable tr)
    {
        return isLoggable(VERBOSE) ? android.util.Log.v(TAG, msg, tr) : UNLOGGABLE;
    }

    public static int v(Throwable tr)
    {
        return v("", tr);
    }

    public static int v(Object... args)
    {
        return isLoggable(VERBOSE) ? v(join(args)) : UNLOGGABLE;
    }

    public static int w(String msg)
    {
        return isLoggable(WARN) ? android.util.Log.w(TAG, msg) : UNLOGGABLE;
    }

    public static int w(String msg, Throwable tr)
    {
        return isLoggable(WARN) ? android.util.Log.w(TAG, msg, tr) : UNLOGGABLE;
    }

    public static int w(Throwable tr)
    {
        return w("", tr);
    }

    public static int w(Object... args)
    {
        return isLoggable(WARN) ? w(join(args)) : UNLOGGABLE;
    }
}
