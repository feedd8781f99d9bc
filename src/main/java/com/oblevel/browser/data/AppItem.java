/*
 * Holds one app entry for search results. It combines server fields (id, name, download URL, icon
 * and banner URLs, size, intro) with locally filled launch data (icon drawable, component and user
 * handle). Gson reads the icon URL from the JSON key "iconUrl" into imgUrl. setFileSize keeps dsp
 * in step with fileSize by writing a readable size string, so setting dsp directly is overwritten
 * by a later setFileSize call.
 */
package com.oblevel.browser.data;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.google.gson.annotations.SerializedName;

public class AppItem extends BaseSearchItem {

    private int apkId;
    private String apkName;
    private String packageName;
    /**
     * Holds the display size text. setFileSize overwrites it with a value such as "4MB" or
     * "488KB".
     */
    private String dsp;
    private String downloadUrl;
    private int downloadNumber;
    private long useTime;

    /**
     * transient keeps the drawable out of Gson and Java serialization, so it must be set again
     * after deserializing.
     */
    private transient Drawable icon;  //图标
    private ComponentName componentName;    //类名
    private UserHandle userHandle;  //用户句柄

    /**
     * Gson maps the JSON field "iconUrl" to this field.
     */
    @SerializedName("iconUrl")
    private String imgUrl;  //图标url
    private String bannerUrl;   //横幅图片
    private long fileSize;    //app文件大小
    private String intro;//介绍
    private int isBanner;
    private int source;

    public int getApkId() {
        return apkId;
    }

    public String getApkName() {
        return apkName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public int getDownloadNumber() {
        return downloadNumber;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDsp() {
        return dsp;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsBanner() {
        return isBanner;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSource() {
        return source;
    }

    public long getUseTime() {
        return useTime;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    public void setApkId(int apkId) {
        this.apkId = apkId;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    public void setDownloadNumber(int downloadNumber) {
        this.downloadNumber = downloadNumber;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        // Sizes are truncated to whole MB, falling back to whole KB under 1 MB. For example,
        // 5,000,000 bytes gives "4MB", 500,000 gives "488KB", and anything under 1024 bytes gives
        // "0KB".
        int mb = (int) (fileSize / 1024 / 1024);
        if (mb <= 0) {
            int kb = (int) (fileSize / 1024);
            setDsp(kb + "KB");
        } else {
            setDsp(mb + "MB");
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsBanner(int isBanner) {
        this.isBanner = isBanner;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setUserHandle(UserHandle userHandle) {
        this.userHandle = userHandle;
    }

    /**
     * Prints only the package and app name.
     */
    @Override
    public String toString() {
        return "AppItem{" +
                "packageName='" + packageName + '\'' +
                ", apkName='" + apkName + '\'' +
                '}';
    }
}
