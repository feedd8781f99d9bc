package com.oblevel.browser.request;

import java.util.List;

/** Receives one page of a feed: its items, or null when the page could not be fetched or read. */
public interface DataCallback {
    void updateData(List<? extends BaseItem> items);
}
