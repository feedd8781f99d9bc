package com.fenvezo.union.util;

/** Completes a 14-digit IMEI with its Luhn check digit; other values are returned as given. */
public class ImeiUtil {
    public static String formatImei(String imei) {
        if (imei == null || imei.length() != 14 || !imei.matches("[0-9]+")) {
            return imei;
        }
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            int d = imei.charAt(i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return imei + ((10 - sum % 10) % 10);
    }
}
