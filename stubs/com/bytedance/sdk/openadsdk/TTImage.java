// Stand-in for the Pangle (TT) ad SDK: TTImage.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String url;

    public TTImage(String url) { this.url = url; }

    public String getImageUrl() { return url; }

    public int getWidth() { return 640; }

    public int getHeight() { return 320; }

    public boolean isValid() { return true; }
}
