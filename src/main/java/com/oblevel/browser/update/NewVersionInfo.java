/*
 * Holds a single, process-wide VersionInfo record describing an available app update (version code
 * and name, changelog, hash, APK URL), together with a StateEnum value that starts at EMPTY. Code
 * reaches the record only through getInstance, so every caller reads and writes the same mutable
 * object.
 */
package com.oblevel.browser.update;

import java.util.List;

public class NewVersionInfo {
   private static VersionInfo instance;

    /**
     * Creates the record on the first call and returns that same object on every later call.
     */
    public static VersionInfo getInstance() {
        if (instance == null)
            instance = new VersionInfo();
        return instance;
    }

    public static class VersionInfo {
        private int versionCode;
        private String versionName;
        private String changelog;
        private String hash;
        private String apkUrl;
        /**
         * Starts at EMPTY and changes only through setState.
         */
        private StateEnum state = StateEnum.EMPTY;

        public String getVersionName() {
            return versionName;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public String getHash() {
            return hash;
        }

        public void setChangelog(String changelog) {
            this.changelog = changelog;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getChangelog() {
            return changelog;
        }

        public void setTips(List<String> tips) {

        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public void setScreenshots(List<String> screenshots) {

        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public StateEnum getState() {
            return state;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setState(StateEnum state) {
            this.state = state;
        }
    }

    public enum StateEnum {
        AUROQUERY,CHECKQUERY,DOWNLOAD,DONE,FAIL,EMPTY
    }
}
