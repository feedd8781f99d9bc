// Stand-in for the Pangle content SDK's DPSdkConfig: the init options and the init listener.
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    public interface InitListener {
        void onInitComplete(boolean isSuccess);
    }

    public final boolean debug, needInitAppLog;
    public final String partner, secureKey, appId;
    public final InitListener initListener;

    private DPSdkConfig(Builder b) {
        debug = b.debug;
        needInitAppLog = b.needInitAppLog;
        partner = b.partner;
        secureKey = b.secureKey;
        appId = b.appId;
        initListener = b.initListener;
    }

    public static class Builder {
        private boolean debug, needInitAppLog;
        private String partner, secureKey, appId;
        private InitListener initListener;

        public Builder debug(boolean debug) { this.debug = debug; return this; }
        public Builder needInitAppLog(boolean need) { this.needInitAppLog = need; return this; }
        public Builder partner(String partner) { this.partner = partner; return this; }
        public Builder secureKey(String secureKey) { this.secureKey = secureKey; return this; }
        public Builder appId(String appId) { this.appId = appId; return this; }
        public Builder initListener(InitListener listener) { this.initListener = listener; return this; }

        public DPSdkConfig build() {
            return new DPSdkConfig(this);
        }
    }
}
