/*
 * A bottom-sheet main menu that turns taps on its entries into calls on a MainMenuListener and
 * then closes. The two-argument constructor inflates the layout and wires every entry to onClick,
 * so the listener can be set any time before a tap.
 */
package com.oblevel.browser.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.oblevel.browser.R;

public class MainMenuDialog extends BottomSheetDialog implements View.OnClickListener {
    private MainMenuListener listener;

    public MainMenuDialog(@NonNull Context context) {
        this(context, R.style.AlwaysHideBackWheelDialog);
    }

    private void initLayout() {
        // Requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_main_menu);
        initListeners();
    }

    private void initListeners() {
        findViewById(R.id.dialog_menu_favorite).setOnClickListener(this);
        findViewById(R.id.dialog_menu_setting).setOnClickListener(this);
        findViewById(R.id.dialog_menu_download).setOnClickListener(this);
        findViewById(R.id.dialog_menu_history).setOnClickListener(this);
        findViewById(R.id.dialog_menu_feedback).setOnClickListener(this);
        findViewById(R.id.dialog_menu_share).setOnClickListener(this);
    }

    public void setListener(MainMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap returns early and the menu stays open.
        if (listener == null)
            return;
        // The share entry has no case, so tapping it only dismisses the menu.
        switch (v.getId()) {
            case R.id.dialog_menu_favorite: {
                listener.onFavorite();
                break;
            }
            case R.id.dialog_menu_setting: {
                listener.onSetting();
                break;
            }
            case R.id.dialog_menu_download: {
                listener.onDownload();
                break;
            }
            case R.id.dialog_menu_history: {
                listener.onHistory();
                break;
            }
            case R.id.dialog_menu_feedback:{
                listener.onFeedback();
                break;
            }
        }
        dismiss();
    }

    public MainMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initLayout();
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public interface MainMenuListener {
        void onFavorite();

        void onHistory();

        void onDownload();

        void onSetting();

        void onFeedback();
    }
}
