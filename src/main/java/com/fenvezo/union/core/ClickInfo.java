/*
 * Carries one click's press and release coordinates, the clicked view's width and height, the
 * press duration and a load duration. Callers build it from recorded touch data and pass it to
 * AdUtil.handleActionUrl. All fields are public and also exposed through getters.
 */
package com.fenvezo.union.core;

/**
 * 点击信息类
 */
public class ClickInfo {

    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;

    /**
     * 点击持续时间 毫秒
     */
    public long clickDuration;

    /**
     * 加载持续时间 毫秒
     */
    public long loadDuration;

    public ClickInfo(int downX, int downY, int upX, int upY, int width, int height, long clickDuration, long loadDuration) {

        this.downX = downX;
        this.downY = downY;
        this.upX = upX;
        this.upY = upY;
        this.width = width;
        this.height = height;
        this.clickDuration = clickDuration;
        this.loadDuration = loadDuration;
    }

    public long getClickDuration() {
        return clickDuration;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public int getUpX() {
        return upX;
    }

    public int getUpY() {
        return upY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // Only the two durations are printed; coordinates and size are left out.
        return new StringBuilder("load_duration: ").append(loadDuration).append(" --- click_duration: ").append(clickDuration).toString();
    }
}
