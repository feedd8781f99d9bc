// Stand-in for the Pangle content SDK's widget parameters (DPWidgetDrawParams / GridParams / NewsParams
// folded into one): the ad slots, the news channel and the listener.
package com.bytedance.sdk.dp;

public class DPWidgetParams {
    public int adOffset;
    public String channelCategory = "__all__";
    public String drawAdCodeId, nativeAdCodeId, newsFirstAdCodeId, newsSecondAdCodeId, videoFirstAdCodeId, videoSecondAdCodeId;
    public IDPWidgetListener listener;

    public static DPWidgetParams obtain() {
        return new DPWidgetParams();
    }

    public DPWidgetParams adOffset(int offset) { adOffset = offset; return this; }
    public DPWidgetParams channelCategory(String category) { channelCategory = category; return this; }
    public DPWidgetParams drawAdCodeId(String id) { drawAdCodeId = id; return this; }
    public DPWidgetParams nativeAdCodeId(String id) { nativeAdCodeId = id; return this; }
    public DPWidgetParams newsFirstAdCodeId(String id) { newsFirstAdCodeId = id; return this; }
    public DPWidgetParams newsSecondAdCodeId(String id) { newsSecondAdCodeId = id; return this; }
    public DPWidgetParams videoFirstAdCodeId(String id) { videoFirstAdCodeId = id; return this; }
    public DPWidgetParams videoSecondAdCodeId(String id) { videoSecondAdCodeId = id; return this; }
    public DPWidgetParams listener(IDPWidgetListener l) { listener = l; return this; }
}
