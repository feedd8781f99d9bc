package com.oblevel.browser.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the download list's rows that are on screen, shared by every presenter, so that selection
 * and state changes can reach them.
 */
public class DownloadPresenter {
    private static final List<SelectionListener> listeners = new CopyOnWriteArrayList<>();

    public void register(SelectionListener listener) {
        listeners.add(listener);
    }

    public void unregister(SelectionListener listener) {
        listeners.remove(listener);
    }
}
