package com.oblevel.browser.download;

/** The download list's shared state: whether it is in edit (select) mode. */
public final class DownloadConfig {
    public static boolean editMode;

    private DownloadConfig() {
    }
}
