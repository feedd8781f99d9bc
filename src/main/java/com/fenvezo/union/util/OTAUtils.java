/*
 * Reads a hardware chip identifier through a chain of fallbacks, and reads Android system
 * properties by reflection. getChipId tries proc/rid first, by shell below Android P or through a
 * binder service looked up as FttService from P on, then the soc0 serial number, then two efuse
 * dump files, moving on only while the result is still empty. bytesToHex and execShell serve those
 * steps. getProperties and the three property getters go through SystemProperties, caching the
 * reflected method in systemPropertyGetter from P on.
 */
package com.fenvezo.union.util;

import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import app.text.StringHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OTAUtils {

    public static String getChipId() {
        String result = "";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            InputStream inputStream = null;
            Process p = null;
            try {
                // waitFor runs before reading, so the buffer is sized by what available() reports
                // once the process has exited and one read fills it; the bytes are returned as
                // uppercase hex.
                p = Runtime.getRuntime().exec("cat proc/rid");
                int status = p.waitFor();
                if (status == 0) {
                    inputStream = p.getInputStream();
                    byte[] response = new byte[inputStream.available()];
                    inputStream.read(response);
                    result = bytesToHex(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (p != null) {
                    p.destroy();
                }
            }
        } else {

            IBinder binder = null;
            try {
                Class serviceManager = Class.forName("android.os.ServiceManager");
                // Any failure in the reflective lookup leaves binder null, so this branch adds
                // nothing and the serial number step follows.
                binder = (IBinder) serviceManager.getMethod("getService", String.class).invoke(serviceManager.newInstance(), new String("FttService"));
            } catch (Exception e) {
                // will return null
            }

            if (binder != null) {
                // FttService exists
                Parcel data = null;
                Parcel reply = null;
                try {
                    data = Parcel.obtain();
                    reply = Parcel.obtain();
                    // The command text is written into the parcel and sent with transaction code
                    // 0x3; a false return from transact leaves result empty.
                    data.writeString("cat proc/rid");
                    if (binder.transact(0x3, data, reply, 0)) {
                        int pos;
                        int len;
                        byte[] response;
                        // Each reply entry starts with an int length, which is peeked and the
                        // position rewound because readByteArray reads that prefix itself; a zero
                        // length only consumes the int, the hex of every entry is appended, and a
                        // Throwable mid-way keeps what was already read.
                        while (reply.dataPosition() < reply.dataSize()) {
                            pos = reply.dataPosition();
                            len = reply.readInt();
                            reply.setDataPosition(pos);
                            response = new byte[len];
                            if (0 != len) {
                                reply.readByteArray(response);
                            } else {
                                reply.readInt();
                            }
                            result = result + bytesToHex(response);
                        }
                    }
                } catch (Throwable e) {
                    // ignored, result keeps what has been read
                } finally {
                    // Both parcels are obtained from the pool and returned to it whether or not
                    // the transaction worked.
                    if (data != null) {
                        data.recycle();
                    }
                    if (reply != null) {
                        reply.recycle();
                    }
                }
            }
        }

        // 如果没有rid，尝试读取serial_number
        if (TextUtils.isEmpty(result)) {
            InputStream inputStream = null;
            Process p = null;
            try {
                p = Runtime.getRuntime().exec("cat /sys/devices/soc0/serial_number");
                int status = p.waitFor();
                if (status == 0) {
                    inputStream = p.getInputStream();
                    byte[] response = new byte[inputStream.available()];
                    inputStream.read(response);
                    // The serial is read as decimal text without line breaks and rewritten in
                    // lowercase hex, e.g. "123456789" becomes "75bcd15"; if parsing fails, result
                    // keeps the raw text set just before, so the efuse step is skipped unless that
                    // text is empty.
                    result = new String(response, "UTF-8").replace("\n", "");
                    result = Long.toHexString(Long.parseLong(result));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (p != null) {
                    p.destroy();
                }
            }
        }

        if (TextUtils.isEmpty(result)) {
            String s = "";
            try {
                // The second dump is tried only when the first yields nothing; execShell has
                // already dropped lines containing "efuse".
                s = execShell("cat sys/class/misc/sprd_efuse_otp/dump");
                if (TextUtils.isEmpty(s)) {
                    s = execShell("cat sys/class/misc/sprd_otp_ap_efuse/dump");
                }
                // The first two remaining lines are used, each with its first five characters cut
                // and the rest read as hex.
                String[] tempdata = s.split("\n");
                String id0 = tempdata[0];
                String id1 = tempdata[1];
                String id0temp = id0.substring(5);  //去掉”id0:“,方便转成long
                String id1temp = id1.substring(5);  //去掉”id1:“,方便转成long
                //将string型16进制转成long型以供后续操作
                long id0int = Long.parseLong(id0temp, 16);
                long id1int = Long.parseLong(id1temp, 16);
                String bithex = "";
                // Each of the first six characters is a 6-bit field plus 48, the code of '0', so
                // field values 0 to 63 map to the characters '0' through 'o'; e.g. id0int 0x41
                // gives bit4 = 1 + 48 = '1'.
                char bit1 = (char) (((id0int & (long) (0xfc0000)) >> 18) + (long) (48));        //id0
                char bit2 = (char) (((id0int & (long) (0x3f000)) >> 12) + (long) (48));        //id0
                char bit3 = (char) (((id0int & (long) (0xfc0)) >> 6) + (long) (48));        //id0
                char bit4 = (char) ((id0int & (long) (0x3f)) + (long) (48));            //id0
                char bit5 = (char) (((id1int & (long) (0x7e000000)) >> 25) + (long) (48));   //id1
                char bit6 = (char) (((id1int & (long) (0x1f80000)) >> 19) + (long) (48));   //id1
                // The last three fields stay numbers and are printed zero-padded to 2, 3 and 3
                // digits, e.g. a bit9 of 5 prints as "005".
                long bit7 = (id1int & (long) (0x7c000)) >> 14;             //id1
                long bit8 = (id1int & (long) (0x3f89)) >> 7;               //id1
                long bit9 = (id1int & (long) (0x7f));                    //id1
                bithex = String.format("%s%s%s%s%s%s%02d%03d%03d", bit1, bit2, bit3, bit4, bit5, bit6, bit7, bit8, bit9);
                result = bithex;
            } catch (Exception e) {
                e.printStackTrace();
                result = s;
            }
        }
        return result;
    }

    /**
     * Masking with 0xFF stops negative bytes from sign-extending, and single digits get a leading
     * "0", so every byte gives two characters, e.g. bytes 10 and -1 give "0a" and "ff"; the joined
     * text is uppercased at the end.
     */
    public static String bytesToHex(byte[] values) {
        String hex = "";

        for (int i = 0; i < values.length; i++) {
            String hexChar = Integer.toHexString(values[i] & 0xFF);
            if (hexChar.length() == 1) {
                hex = StringHelper.appendTwoStrings(StringHelper.stringToBuilder(hex), "0", hexChar);
            } else {
                hex = StringHelper.appendTwoStrings(new StringBuilder(), hex, hexChar);
            }
        }

        return hex.toUpperCase();
    }

    //执行linux命令
    public static String execShell(String shellString) throws IOException {
        // Output is read to its end before waitFor, so the child is not blocked on a full stdout
        // pipe while this thread waits for it to exit.
        Process p = Runtime.getRuntime().exec(shellString);
        InputStream input = p.getInputStream();    // 获取命令执行后的结果, 通过输入流来获取
        InputStreamReader reader = new InputStreamReader(input);
        BufferedReader buffReader = new BufferedReader(reader);
        try {
            String line = "";
            StringBuilder sb = new StringBuilder(line);
            while ((line = buffReader.readLine()) != null) {
                // Lines containing "efuse" are dropped, and every other line is kept with a
                // trailing newline.
                if (line.contains("efuse")) {
                    continue;
                } else {
                    sb.append(line);
                    sb.append('\n');
                    continue;
                }
            }
            try {
// 这里通过p.waitFor()来等待（上面那条shell命令执行完毕）
                int exitValue = p.waitFor();
                // A non-zero exit code or an interrupt is only printed; the collected output is
                // still returned.
                if (exitValue != 0) {
                    System.err.println("exit value = " + p.exitValue());
                }
            } catch (InterruptedException e) {
                System.err.println(e);
            }
            return sb.toString();
        } finally {
            // The streams are closed and the process destroyed even when reading throws its
            // IOException out to the caller.
            try {
                buffReader.close();
                p.getOutputStream().close();
                p.getErrorStream().close();
            } finally {
                p.destroy();
            }
        }

    }

    /**
     * Filled lazily by getReflectSystemPropertyValue; it stays null while the lookup fails, so the
     * lookup is retried on the next call.
     */
    public static Method systemPropertyGetter;

    //缓存反射得到的系统属性get方法，无需每次都反射一次
    public static String getReflectSystemPropertyValue(String key, String defaultValue) {
        String value = defaultValue;
        try {
            if (systemPropertyGetter == null) {
                try {
                    systemPropertyGetter = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
                } catch (ClassNotFoundException e) {
                } catch (NoSuchMethodException e) {
                }
            }
            if (systemPropertyGetter != null) {
                try {
                    // SystemProperties.get is static, so the receiver is null; an empty or null
                    // answer, or a reflection error, leaves defaultValue.
                    value = (String) systemPropertyGetter.invoke(null, key);
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getProperties(String key) {
        Object value;

        try {
            // Below Android P the getter is looked up on every call, while from P on the cached
            // getter is used with "" as default; any exception or null value yields "".
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                Class c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", new Class[]{String.class});
                value = get.invoke(c.newInstance(), new Object[]{new String(key)});
            } else {
                value =  getReflectSystemPropertyValue(key,"");
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        return value != null ? value.toString() : "";
    }

    public static String getTallalixChannel() {
        return getProperties("ro.build.freemeos_channel_no");

    }

    public static String getTallalixCustomer() {
        return getProperties("ro.build.freemeos_customer_no");
    }

    public static String getTallalixModel() {
        // Build.MODEL is used when the property is empty or unreadable.
        String model = getProperties("ro.build.freemeos_customer_br");
        if(TextUtils.isEmpty(model)){
            model = Build.MODEL;
        }
        return model;
    }

}
