// Stand-in for the Baidu mobads content SDK's IBasicCPUData: one item of a content (CPU) feed page.
package com.baidu.mobads.nativecpu;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    /** "news", "ad" or "video". */
    String getType();

    String getTitle();

    String getDesc();

    String getAuthor();

    String getBrandName();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    String getThumbUrl();

    int getDuration();

    int getPlayCounts();

    void handleClick(View view);

    void onImpression(View view);
}
