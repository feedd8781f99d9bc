package com.oblevel.browser.update.view;

import android.app.Dialog;

public interface DialogCallback {
    void onButtonClick(Dialog dialog, boolean confirmed);
}
