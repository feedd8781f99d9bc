package com.oblevel.browser.request;

import android.content.Context;

import java.util.Collections;

/**
 * The news feed sources by the provider numbers of the server's push config
 * (AppDataBean.ConfigBean.push_provider_v2_value).
 */
public final class SdkCallBackFactory {
    /** Baidu's content API (TN_BaiduUtil): a token, then the signed list request. */
    public static final int BaiduNewSourceSDK = 1;
    /** Yidian Zixun's feed, whose channels are named ("推荐") rather than numbered. */
    public static final int YidianZixunNewSdk = 2;

    private SdkCallBackFactory() {
    }

    /**
     * The source for provider, or null for a provider that this app has no client for (of these,
     * only Baidu's content API is here).
     */
    public static SdkCallBack create(Context context, int provider) {
        if (provider == BaiduNewSourceSDK) {
            return new SdkCallBack() {
                @Override
                public void fetNewsList(Context context, Context uiContext, int pullType, String channel, int contentType, DataCallback callback) {
                    // Baidu channels are category ids, such as "1001".
                    new TN_BaiduUtil.TN_GetBaiduToken(context, pullType,
                            Collections.singletonList(Integer.valueOf(channel)), contentType, callback).execute();
                }
            };
        }
        return null;
    }
}
