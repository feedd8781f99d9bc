// Stand-in for the Kuaishou ad SDK: KsAdVideoPlayConfig and its builder; the options are kept, nothing plays.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public final boolean soundEnable;

    private KsAdVideoPlayConfig(boolean soundEnable) { this.soundEnable = soundEnable; }

    public static class Builder {
        private boolean soundEnable;

        public Builder videoSoundEnable(boolean on) { soundEnable = on; return this; }
        public Builder dataFlowAutoStart(boolean on) { return this; }
        public KsAdVideoPlayConfig build() { return new KsAdVideoPlayConfig(soundEnable); }
    }
}
