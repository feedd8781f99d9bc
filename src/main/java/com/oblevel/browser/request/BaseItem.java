package com.oblevel.browser.request;

import java.util.List;

/**
 * One entry of a news feed, as every feed source's item type shares it: the page it opens, its
 * title, summary, source and pictures, and how the list shows it (display is the row layout,
 * adtype 0 for news and 1 for an ad, the video flags and texts for video rows).
 */
public class BaseItem {
    protected String url;
    protected String title;
    protected String summary;
    protected String source;
    protected List<String> images;
    private int display;
    private int adtype;
    private boolean video;
    private boolean videoSdk;
    private String videoTime;
    private String playCounts;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /** True when the item comes from a video feed (content type 2), whose rows play in place. */
    public void setVideoSdk(boolean videoSdk) {
        this.videoSdk = videoSdk;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getPlayCounts() {
        return playCounts;
    }

    public void setPlayCounts(String playCounts) {
        this.playCounts = playCounts;
    }
}
