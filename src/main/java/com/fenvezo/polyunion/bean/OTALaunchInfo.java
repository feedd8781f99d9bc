/*
 * Pairs two integer codes for an OTA launch. One says which app launches the ad, from the
 * LAUNCH_APP_ constants; the other says which slot type is shown, from the LAUNCH_SLOTTYPE_
 * constants.
 */
package com.fenvezo.polyunion.bean;

public class OTALaunchInfo {
    public static final int LAUNCH_SLOTTYPE_NATIVEBANNER =0;
    public static final int LAUNCH_SLOTTYPE_BANNER = 1;
    public static final int LAUNCH_SLOTTYPE_OTASPLASH = 2;

    public static final int LAUNCH_APP_DESKTOP = 0;
    public static final int LAUNCH_APP_SECURITYSERVICE = 1;

    /**
     * The only constructor always overwrites these defaults. The constructor and the setters
     * accept any int without checking it against the constants.
     */
    public int launchApp = LAUNCH_APP_SECURITYSERVICE;
    public int launchSlotType = LAUNCH_SLOTTYPE_BANNER;

    public OTALaunchInfo(int launchApp, int launchSlotType){
        this.launchApp = launchApp;
        this.launchSlotType = launchSlotType;
    }
    public int getLaunchApp() {
        return launchApp;
    }

    public int getLaunchSlotType() {
        return launchSlotType;
    }

    public void setLaunchApp(int launchApp) {
        this.launchApp = launchApp;
    }

    public void setLaunchSlotType(int launchSlotType) {
        this.launchSlotType = launchSlotType;
    }
}
