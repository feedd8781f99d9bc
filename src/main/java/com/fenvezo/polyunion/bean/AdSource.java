/*
 * Lists the ad networks, each with the integer channel code the server sends and a lowercase
 * label, and resolves a code to a constant through getAdSourceByCode. Resolution also checks
 * availability. For SOUGOU, loading the Sogou AdClient class is tried once and the result is
 * cached; every other listed constant counts as available.
 */
package com.fenvezo.polyunion.bean;

import com.sogou.feedads.api.AdClient;

public enum AdSource {
    FENVEZO(0x00, "fenvezo"),
    BAIDU(0x20, "baidu"),
    GDT(0x22, "gdt"),
    SOUGOU(0x23, "sougou"),
    TOUTIAO(0x39, "toutiao"),
    KUAISHOU(0x55, "kuaishou");

    public final int code;
    public final String label;
    /**
     * Null until the first isAvailable call. Each constant is a single shared instance, so the
     * cached result lasts for the whole process.
     */
    public Boolean availableCache = null;

    AdSource(int code, String label) {
        this.code = code;
        this.label = label;
    }

    private boolean isAvailable(){
        if (availableCache == null){
            try {
                switch (this){
                    case SOUGOU:
                        // referencing the class fails when the Sogou SDK is not bundled
                        Class<AdClient> sgClazz = AdClient.class;
                        break;
                    case GDT:
                    case TOUTIAO:
                    case BAIDU:
                    case KUAISHOU:
                    case FENVEZO:
                        break;
                    default:
                        availableCache = false;
                        return false;
                }
                availableCache = true;
            } catch (Throwable x){
                availableCache = false;
            }
        }
        return availableCache == null ? false : availableCache;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return label;
    }

    /**
     * Compares the code only, so unlike getAdSourceByCode it does not check availability.
     */
    public static boolean isAdSource(int adSourceCode, AdSource adSource) {
        return adSourceCode == adSource.getCode();
    }

    /**
     * Scans the constants in declaration order and returns null when no code matches or the
     * matching source is unavailable; for example, 0x23 gives null if the Sogou class failed to
     * load.
     */
    public static AdSource getAdSourceByCode(int code) {
        for (AdSource adSource : AdSource.values()) {
            if (code == adSource.getCode() && adSource.isAvailable()) {
                return adSource;
            }
        }
        return null;
    }
}
