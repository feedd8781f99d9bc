/*
 * Callback with two completion hooks; implementers choose what each triggers.
 */
package com.oblevel.browser.response;

public interface GetDataListener {
    void onDataFinish();
    void onWebsiteDataFinish();
}
