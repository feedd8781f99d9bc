/*
 * A modal two-button dialog with a title, a message, a confirm button and a close icon, which
 * reports the user's choice through a DialogCallback. Views are bound in initViews, called from
 * onCreate after the layout is set, so the texts passed to the constructor appear when the dialog
 * is first shown. Outside taps and the back key don't close it; only the close icon dismisses it,
 * and confirm leaves closing to the callback.
 */
package com.oblevel.browser.update.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.oblevel.browser.R;

public class CommomDialog extends AppCompatDialog implements View.OnClickListener {
    private TextView titleText;
    private TextView messageText;
    private TextView confirmButton;
    private ImageView closeButton;
    private String title;
    private String message;
    private String confirmText;
    private Context context;
    private DialogCallback callback;

    public CommomDialog(Context context, int themeResId, String title, String message, DialogCallback callback) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.title = title;
        this.callback = callback;
    }

    /**
     * Must run after setContentView, since it looks the views up in the inflated layout.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.dialog_title);
        messageText = (TextView) findViewById(R.id.message);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.btn_cancel);
        closeButton.setOnClickListener(this);

        messageText.setText(message);
        titleText.setText(title);
        // The button keeps its layout text unless confirmText is non-empty.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            if (callback != null) {
                // Close reports false before dismissing.
                callback.onButtonClick(this, false);
            }

            dismiss();
        } else if (v.getId() == R.id.confirm) {
            if (callback != null) {
                // Confirm reports true but doesn't dismiss; the callback decides whether the
                // dialog closes.
                callback.onButtonClick(this, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keyListener);
        initViews();
    }

    // Swallows the back key so the dialog can't be dismissed with it
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };
}
