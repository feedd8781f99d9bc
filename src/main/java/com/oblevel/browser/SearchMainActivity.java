/*
 * Runs MainActivity with search mode set before its onCreate, so the back key skips the exit
 * dialog.
 */
package com.oblevel.browser;

import android.os.Bundle;

public class SearchMainActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableSearchMode();
        super.onCreate(savedInstanceState);
    }
}
