// Stand-in for the Kuaishou ad SDK: KsImage, an image URL.
package com.kwad.sdk.api;

public class KsImage {
    private final String url;

    public KsImage(String url) { this.url = url; }

    public String getImageUrl() { return url; }
}
