package com.fenvezo.union.util;

import android.content.Context;

/** The device's chip id (OTAUtils.getChipId), read once and cached. */
public class ChipIdUtil {
    private static String chipId;

    public static String getChipId(Context context) {
        if (chipId == null) {
            String id = OTAUtils.getChipId();
            chipId = id == null ? "" : id;
        }
        return chipId;
    }
}
