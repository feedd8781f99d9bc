package com.tallalix.updateself.download;

/**
 * The update server's answer, as the library keeps it (Util.setNewInfo / getNewInfo).
 */
public class HttpManager {

    public static class UpdateInfo {
        public int versionCode;
        public String versionName;
        /** The change log. */
        public String content;
        /** 1 a forced update, 2 an optional one, 4 and 5 silent downloads (5 also on mobile data). */
        public int updateType;
        public String url;
        public String md5;
        public long fileSize;
        /** Hours between two queries. */
        public int updateFrequency;
        /** The version a patch applies to; 0 for a whole APK. */
        public int baseVersionCode;
    }
}
