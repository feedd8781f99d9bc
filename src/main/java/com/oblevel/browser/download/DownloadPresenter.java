package com.oblevel.browser.download;

/**
 * The older download list's presenter, as its rows (DownloadItem) call it: they register while on
 * screen and unregister when they leave; the list that would read them is not in this build.
 */
public class DownloadPresenter {

    public void register(SelectionListener listener) {
    }

    public void unregister(SelectionListener listener) {
    }
}
