// Stand-in for the Baidu mobads content SDK's NativeCPUManager: loadAd answers on the main thread with
// placeholder items for the page asked (pageSize items whose titles name the channel and page); a tapped
// item opens its page, whose URL it hands to the app as a link (the SDK's own page shows the item by URL).
package com.baidu.mobads.nativecpu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.oblevel.browser.ServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeCPUManager {
    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String msg, int error);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdClick();

        void onAdStatusChanged(String businessType);

        void onNoAd(String msg, int error);
    }

    private final String appId;
    private final CPUAdListener listener;
    private CPUAdRequest request;
    private int timeoutMillis;
    private int pageSize = 10;

    public NativeCPUManager(Context context, String appId, CPUAdListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public void setRequestParameter(CPUAdRequest request) {
        this.request = request;
    }

    public void setRequestTimeoutMillis(int millis) {
        this.timeoutMillis = millis;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Answers with pageSize items; a page size below 1 gives onNoAd. */
    public void loadAd(final int pageIndex, final int channelId, boolean isShowAd) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (pageSize < 1) {
                    listener.onNoAd("no content", 201000);
                    return;
                }
                List<IBasicCPUData> list = new ArrayList<>();
                for (int i = 0; i < pageSize; i++) list.add(new Item(channelId, pageIndex, i));
                listener.onAdLoaded(list);
            }
        });
    }

    /** A placeholder news item; its image is served by the server replacement. */
    private final class Item implements IBasicCPUData {
        private final int channelId, page, index;

        Item(int channelId, int page, int index) {
            this.channelId = channelId;
            this.page = page;
            this.index = index;
        }

        public String getType() { return "news"; }
        public String getTitle() { return "Channel " + channelId + " page " + page + " item " + (index + 1); }
        public String getDesc() { return "Placeholder content of channel " + channelId; }
        public String getAuthor() { return "Baidu CPU"; }
        public String getBrandName() { return "Baidu CPU"; }
        public List<String> getImageUrls() { return Collections.singletonList(getThumbUrl()); }
        public List<String> getSmallImageUrls() { return Collections.singletonList(getThumbUrl()); }
        public String getThumbUrl() { return ServerConfig.url("newsimg") + "/cpu-" + channelId + "-" + page + "-" + index + ".png"; }
        public int getDuration() { return 0; }
        public int getPlayCounts() { return 0; }
        public void handleClick(View view) {
            listener.onAdClick();
            Uri page = Uri.parse(ServerConfig.url("web") + "/cpu-" + channelId + "-" + this.page + "-" + (index + 1));
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, page).setPackage(view.getContext().getPackageName()));
        }
        public void onImpression(View view) { }
    }
}
