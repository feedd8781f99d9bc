// Stand-in for the Sogou feed ad SDK: opensdk.VideoOption and its builder; the options are kept, nothing plays.
package com.sogou.feedads.api.opensdk;

public class VideoOption {
    public final AutoPlayPolicy autoPlayPolicy;

    private VideoOption(AutoPlayPolicy p) { autoPlayPolicy = p; }

    public enum AutoPlayPolicy { NEVER, WIFI, ALWAYS }

    public static class Builder {
        private AutoPlayPolicy policy = AutoPlayPolicy.WIFI;

        public Builder setDetailPageMuted(boolean muted) { return this; }
        public Builder setAutoPlayMuted(boolean muted) { return this; }
        public Builder setAutoPlayPolicy(AutoPlayPolicy p) { policy = p; return this; }
        public VideoOption build() { return new VideoOption(policy); }
    }
}
