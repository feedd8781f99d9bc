// Stand-in for the Kuaishou ad SDK: KsVideoPlayConfig and its builder.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public final boolean landscape;

    private KsVideoPlayConfig(boolean landscape) { this.landscape = landscape; }

    public static class Builder {
        private boolean landscape;

        public Builder showLandscape(boolean l) { landscape = l; return this; }
        public KsVideoPlayConfig build() { return new KsVideoPlayConfig(landscape); }
    }
}
