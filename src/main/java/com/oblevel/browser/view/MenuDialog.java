/*
 * A bottom-sheet browser menu that forwards each entry to a MenuListener and then closes. One
 * entry acts as a toggle between two modes, and its icon and label track the checked flag. The
 * two-argument constructor inflates the layout and binds toggleText, so setChecked can be used
 * right after construction, for example to show the current mode before displaying the menu.
 */
package com.oblevel.browser.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.oblevel.browser.R;

public class MenuDialog extends BottomSheetDialog implements View.OnClickListener {
    private TextView toggleText;
    private MenuListener listener;
    /**
     * The current toggle state: true selects the pc icon and label, false the mobile ones.
     */
    private boolean checked;

    public MenuDialog(@NonNull Context context) {
        this(context, R.style.AlwaysHideBackWheelDialog);
    }

    private void initLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_menu);
        initListeners();
    }

    private void initListeners() {
        toggleText = (TextView) findViewById(R.id.dialog_menu_toggle);
        toggleText.setOnClickListener(this);
        findViewById(R.id.dialog_menu_favorite).setOnClickListener(this);
        findViewById(R.id.dialog_menu_setting).setOnClickListener(this);
        findViewById(R.id.dialog_menu_download).setOnClickListener(this);
        findViewById(R.id.dialog_menu_refresh).setOnClickListener(this);
        findViewById(R.id.dialog_menu_history).setOnClickListener(this);
        findViewById(R.id.dialog_menu_clear).setOnClickListener(this);
        findViewById(R.id.dialog_menu_feedback).setOnClickListener(this);
        findViewById(R.id.dialog_menu_collect_shortcut).setOnClickListener(this);
        findViewById(R.id.dialog_menu_share).setOnClickListener(this);
    }

    public MenuDialog setChecked(boolean checked) {
        this.checked = checked;
        // The icon goes in the top drawable slot, above the label.
        toggleText.setCompoundDrawablesWithIntrinsicBounds(0, checked ? R.mipmap.icon_menu_pc : R.mipmap.icon_menu_mobile, 0, 0);
        toggleText.setText(checked ? R.string.menu_pc : R.string.menu_mobile);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored and the menu stays open.
        if (listener == null)
            return;
        int id=v.getId();
        if (id == R.id.dialog_menu_toggle) {
            // The state is flipped and redrawn before the listener runs, so onToggle receives the
            // new value: starting from false, a tap shows the pc look and calls onToggle(true).
            setChecked(!checked);
            listener.onToggle(checked);
        } else if (id == R.id.dialog_menu_favorite) {
            listener.onFavorite();
        } else if (id == R.id.dialog_menu_setting) {
            listener.onSetting();
        } else if (id == R.id.dialog_menu_download) {
            listener.onDownload();
        }  else if (id == R.id.dialog_menu_history) {
            listener.onHistory();
        } else if (id == R.id.dialog_menu_refresh) {
            listener.onRefresh();
        } else if (id == R.id.dialog_menu_clear) {
            listener.onClear();
        } else if (id == R.id.dialog_menu_feedback) {
            listener.onFeedback();
        } else if (id == R.id.dialog_menu_share) {
            listener.onShare();
        }
        // Every tap reaches this line once a listener is set; the collect-shortcut entry has no
        // branch, so tapping it only dismisses the menu.
        dismiss();
    }

    public MenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initLayout();
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public interface MenuListener {
        void onRefresh();

        void onToggle(boolean checked);

        void onShare();

        void onFavorite();

        void onHistory();

        void onDownload();

        void onSetting();

        void onFeedback();

        void onClear();
    }
}
