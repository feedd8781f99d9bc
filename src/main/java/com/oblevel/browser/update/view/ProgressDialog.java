/*
 * A modal dialog showing a title and a download progress bar, with a confirm button that stays
 * hidden until showConfirmButton is called. Callers push progress through updateProgress. That
 * method and showConfirmButton both do nothing until onCreate has bound the views, which happens
 * the first time the dialog is shown. Confirm reports true to the DialogCallback without
 * dismissing, and neither the back key nor outside taps close the dialog.
 */
package com.oblevel.browser.update.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.oblevel.browser.R;

public class ProgressDialog extends AppCompatDialog implements View.OnClickListener {
    private String title;
    private Context context;
    private DialogCallback callback;
    private TextView titleText;
    private TextView confirmButton;
    private UiSeeKBar progressBar;

    public ProgressDialog(Context context, int themeResId, String title, DialogCallback callback) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.callback = callback;
    }

    private void initViews() {
        // The title goes into the layout's message view.
        titleText = (TextView) findViewById(R.id.message);
        titleText.setText(title);
        progressBar = (UiSeeKBar) findViewById(R.id.seekBar_download);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        // Hidden at creation; showConfirmButton makes it visible.
        confirmButton.setVisibility(View.GONE);
    }

    public void updateProgress(int progress){
        // This is null until onCreate runs, so progress sent before the first show is dropped.
        if (null != progressBar){
            progressBar.setProgress(progress);
        }
    }

    public void showConfirmButton(){
        if (confirmButton != null){
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.confirm:{
                if (callback != null){
                    callback.onButtonClick(this, true);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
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
