package com.fenvezo.union.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/** Reads the IMEI of one SIM slot through TelephonyManager.getImei(int); null when it cannot. */
public class ImeiReader {
    public static String getImei(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method getImei = TelephonyManager.class.getMethod("getImei", int.class);
            return (String) getImei.invoke(tm, slot);
        } catch (Throwable e) {
            return null;
        }
    }
}
