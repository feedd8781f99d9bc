// Stand-in for the GDT (Tencent) ad SDK: VideoOption and its builder; the options are kept, nothing plays.
package com.qq.e.ads.cfg;

public class VideoOption {
    public final int autoPlayPolicy;
    public final boolean autoPlayMuted;

    private VideoOption(Builder b) { autoPlayPolicy = b.autoPlayPolicy; autoPlayMuted = b.autoPlayMuted; }

    public static final class VideoPlayPolicy {
        public static final int UNKNOWN = 0;
        public static final int AUTO = 1;
        public static final int MANUAL = 2;
    }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    public static final class Builder {
        private int autoPlayPolicy = AutoPlayPolicy.WIFI;
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(int policy) { autoPlayPolicy = policy; return this; }
        public Builder setAutoPlayMuted(boolean muted) { autoPlayMuted = muted; return this; }
        public Builder setNeedProgressBar(boolean need) { return this; }
        public Builder setEnableUserControl(boolean enable) { return this; }
        public Builder setEnableDetailPage(boolean enable) { return this; }
        public VideoOption build() { return new VideoOption(this); }
    }
}
