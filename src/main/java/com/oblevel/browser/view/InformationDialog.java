/*
 * A modal agreement dialog with a title, a message, and agree and cancel buttons, built from
 * chained setters that must be called before the first show, because onCreate reads them once in
 * initViews. Two fixed character ranges of the message become coloured links that open
 * InfoWebActivity with type 1 or 2. Choices go to a DialogCallback: cancel reports false and
 * dismisses, agree reports true and leaves dismissal to the callback, and the back key and outside
 * taps do nothing.
 */
package com.oblevel.browser.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.oblevel.browser.InfoWebActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.update.view.DialogCallback;

public class InformationDialog extends AppCompatDialog implements View.OnClickListener {
    private TextView titleText;
    private TextView messageText;
    private TextView confirmButton;
    private TextView closeButton;
    private String title;
    private String message;
    private String confirmText;
    private String closeText;
    private Context context;
    private DialogCallback callback;

    public InformationDialog(Context context,  int themeResId, DialogCallback callback) {
        super(context, themeResId);
        this.context = context;
        this.callback = callback;
    }

    public InformationDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public InformationDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public InformationDialog setTitle(String title){
        this.title = title;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if (callback != null) {
                callback.onButtonClick(this, false);
            }

            dismiss();
        } else if (id == R.id.btn_agree) {
            if (callback != null) {
                callback.onButtonClick(this, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keyListener);
        initViews();
    }

    private void initViews(){
        titleText = (TextView) findViewById(R.id.title);
        // Fake bold makes the title heavier through the paint rather than through a bold typeface.
        titleText.getPaint().setFakeBoldText(true);
        messageText = (TextView) findViewById(R.id.message);
        confirmButton = (TextView) findViewById(R.id.btn_agree);
        confirmButton.setOnClickListener(this);
        closeButton = (TextView) findViewById(R.id.btn_cancel);
        closeButton.setOnClickListener(this);


        // Each view keeps its layout text when the matching setter value is null or empty.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        if (!TextUtils.isEmpty(message)){

            // Two fixed ranges of the message are colored and open InfoWebActivity (type 1 and 2)
            SpannableStringBuilder spannableString = new SpannableStringBuilder(message);
            ForegroundColorSpan colorBule = new ForegroundColorSpan(context.getResources().getColor(R.color.style_color_primary));
            // The offsets are fixed, so the message must be at least 117 characters long, since
            // setSpan throws IndexOutOfBoundsException for a range past the end. Ends are
            // exclusive, so 102 to 108 covers six characters, as does 111 to 117.
            spannableString.setSpan(colorBule, 102, 108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.style_color_primary)), 111, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // Both links launch the same activity and differ only in the type extra they pass.
            ClickableSpan touchableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent=new Intent(context, InfoWebActivity.class);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);

                }
            };

            ClickableSpan touchableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent=new Intent(context, InfoWebActivity.class);
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            };

            // The link spans share the colour spans' ranges, so the coloured characters are
            // exactly the tappable ones.
            spannableString.setSpan(touchableSpan, 102, 108, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(touchableSpan2, 111, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageText.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpans would be drawn but would not respond
            // to taps.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        }

        if (!TextUtils.isEmpty(closeText)){
            closeButton.setText(closeText);
        }

    }

    // Swallows the back key so the dialog can't be dismissed with it
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    /**
     * Replaces the cancel button's text when non-empty; like the other setters, it takes effect
     * only if called before the first show.
     */
    public InformationDialog setCloseText(String text) {
        this.closeText = text;
        return this;
    }
}
