/*
 * Pairs a key with the last time it was shown. The time stays 0 until setLastShowTime is called.
 */
package com.fenvezo.union.core;

/**
 *
 * 记录广告每次展示时间
 */
public class ShowTimeRecord {

    public String key = "";
    public long lastShowTime = 0;

    public ShowTimeRecord(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastTime) {
        this.lastShowTime = lastTime;
    }

    @Override
    public String toString() {
        return key + " [lastShowTime:]" + lastShowTime;
    }
}
