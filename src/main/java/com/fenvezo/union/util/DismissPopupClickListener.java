package com.fenvezo.union.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/** The cancel button of the download confirmation: closes it and lifts the dimming. */
public class DismissPopupClickListener implements View.OnClickListener {
    public PopupWindow popupWindow;
    public String clickId;
    public Context context;

    public DismissPopupClickListener(PopupWindow popupWindow, String clickId, Context context) {
        this.popupWindow = popupWindow;
        this.clickId = clickId;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        if (context instanceof Activity) {
            AdUtil.undimWindow((Activity) context);
        }
    }
}
