package com.oblevel.browser.request;

import android.content.Context;

/** A news feed source, as the push service asks it for a page. */
public interface SdkCallBack {
    /**
     * Fetches one page of channel and hands it to callback on the main thread. pullType is the
     * direction of the pull (0 the first page, or TN_BaiduUtil's PULL_* values) and contentType
     * the kind of content (0 news, 2 video).
     */
    void fetNewsList(Context context, Context uiContext, int pullType, String channel, int contentType, DataCallback callback);
}
