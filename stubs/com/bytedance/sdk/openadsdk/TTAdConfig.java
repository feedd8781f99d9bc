// Stand-in for the Pangle (TT) ad SDK: TTAdConfig.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String s) { return this; }
        public Builder useTextureView(boolean b) { return this; }
        public Builder appName(String s) { return this; }
        public Builder titleBarTheme(int i) { return this; }
        public Builder allowShowNotify(boolean b) { return this; }
        public Builder allowShowPageWhenScreenLock(boolean b) { return this; }
        public Builder debug(boolean b) { return this; }
        public Builder directDownloadNetworkType(int... types) { return this; }
        public Builder supportMultiProcess(boolean b) { return this; }
        public TTAdConfig build() { return new TTAdConfig(); }
    }
}
