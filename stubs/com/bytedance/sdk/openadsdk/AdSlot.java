// Stand-in for the Pangle (TT) ad SDK: AdSlot, the request of one load (slot id and count).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId = "";
    public int adCount = 1;

    public String getCodeId() { return codeId; }

    public int getAdCount() { return adCount; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String id) { slot.codeId = id; return this; }
        public Builder setSupportDeepLink(boolean b) { return this; }
        public Builder setIsAutoPlay(boolean b) { return this; }
        public Builder setAdCount(int n) { slot.adCount = n; return this; }
        public Builder setExpressViewAcceptedSize(float w, float h) { return this; }
        public Builder setImageAcceptedSize(int w, int h) { return this; }
        public Builder setRewardName(String s) { return this; }
        public Builder setRewardAmount(int n) { return this; }
        public Builder setUserID(String s) { return this; }
        public Builder setOrientation(int o) { return this; }
        public Builder setMediaExtra(String s) { return this; }
        public AdSlot build() { return slot; }
    }
}
