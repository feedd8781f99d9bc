/*
 * A plain data holder for one entry in a share list: an app name, an icon resource id, a type code
 * and optionally the ResolveInfo of the app it stands for. Objects are filled either through the
 * no-argument constructor and setters, or through the three-argument constructor, which leaves
 * info null.
 */
package com.oblevel.browser.data;

import android.content.pm.ResolveInfo;

public class ShareItem {
    /**
     * These are the type codes kept in the type field; the no-argument constructor leaves type at
     * 0, which matches none of them.
     */
    public static final int DEFAULT = 1;
    public static final int QQ = 2;
    public static final int QZONE = 3;
    public static final int WX = 4;
    public static final int CIRCLE = 5;

    private ResolveInfo info;
    private String appName;
    private int appIcon;
    private int type;

    public ShareItem() {
    }

    public int getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public ResolveInfo getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setInfo(ResolveInfo info) {
        this.info = info;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ShareItem(String appName, int appIcon, int type) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.type = type;
    }
}
