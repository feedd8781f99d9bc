/*
 * A confirmation dialog shown before a download starts: it displays the file name and size,
 * reports show and start events, and on confirm hands the URL, resolved file name and a JSON copy
 * of the app bean to DownloadTaskManager, then opens DownloadActivity. Callers chain setUrl,
 * setSavePath, setSize and optionally setAppBean before show, because onAttachedToWindow and
 * startDownload read those fields. show triggers onCreate, which inflates the views; attaching the
 * window then starts a worker thread that resolves the file name and posts back through the
 * handler, which re-enables the start button.
 */
package com.oblevel.browser.download;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblevel.browser.R;
import com.oblevel.browser.response.wash.WashAppBean;
import com.oblevel.browser.response.wash.WashReportManager;
import com.oblevel.browser.response.wash.mcp.McpReportManager;

import unnamed.EventReporter;

public class DownloadDialog extends AlertDialog implements View.OnClickListener {
    private String url;
    private String savePath;
    private long size;
    private String fileName;
    private View contentView;
    private TextView fileNameText;
    private TextView sizeText;
    private TextView startButton;
    private TextView cancelButton;
    private Context context;

    /**
     * This is optional; when it is null only the URL-based report calls run, and the task gets an
     * empty extension string.
     */
    WashAppBean appBean;

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * It is created in a field initializer, so it delivers messages on the thread that built the
     * dialog. Code 327 is the only one acted on: it fills in the resolved name and unlocks the
     * start button.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 327:
                    fileNameText.setText(fileName);
                    startButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("StringFormatMatches")
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resolve the file name off the main thread, then show it
        startButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                fileName = DownloadUtil.getFileName(url, savePath);
                handler.sendEmptyMessage(327);

            }
        }).start();

        // The size is formatted into the dialog_size string while the name lookup may still be
        // running.
        sizeText.setText(String.format(getContext().getResources().getString(R.string.dialog_size), DownloadUtil.formatFileSize(size)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                startDownload();
                break;
            case R.id.btn_close:
                cancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_download, null);
        startButton = contentView.findViewById(R.id.btn_submit);
        cancelButton = contentView.findViewById(R.id.btn_close);
        fileNameText = contentView.findViewById(R.id.file_name);
        sizeText = contentView.findViewById(R.id.file_size);
        startButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void show() {
        // super.show must come first, because it runs onCreate, which builds contentView before
        // setContentView uses it. Any exception from showing or reporting is printed and
        // swallowed.
        try {
            super.show();
            setContentView(contentView);
            initWindow();

            if (null != appBean){

                WashReportManager.eventShowReport(context, appBean);

                // The named event is sent only when the bean has data with a non-empty package
                // name.
                if (appBean.getData() != null && !TextUtils.isEmpty(appBean.getData().getPName())){
                    EventReporter.reportEvent(context, "show", appBean.getData().getPName());
                }
            }

            McpReportManager.eventShowReport(context, url);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void startDownload() {

        // This stays empty when there is no bean, or when serialising throws, since the assignment
        // happens only after toJson returns.
        String extendStr = "";

        if (null != appBean){
            WashReportManager.eventClickStartDownReport(context, appBean);

            try {
                extendStr = new Gson().toJson(appBean);
                if (appBean.getData() != null && !TextUtils.isEmpty(appBean.getData().getPName())){
                    EventReporter.reportEvent(context, "startDown", appBean.getData().getPName() + "_" + appBean.getData().getName());
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            DownloadTaskManager.getInstance().startDownload(url, fileName, extendStr);
        } else {

            DownloadTaskManager.getInstance().startDownload(url, fileName, extendStr);
        }

        McpReportManager.eventClickStartDownReport(context, url);

        // The dialog closes before DownloadActivity is opened.
        cancel();

        Intent intent = new Intent(getContext(), DownloadActivity.class);
        // This flag is needed because getContext may not be an Activity, and starting an activity
        // from a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tab 0 lists the downloads in progress, where the new task is.
        intent.putExtra("download_fragment_key", 0);
        getContext().startActivity(intent);
    }

    /**
     * Makes the window fill the screen in both directions, centred, after the system-bar flags
     * have been applied.
     */
    private void initWindow() {
        Window window = getWindow();
        applyWindowFlags(window);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(layoutParams);
    }

    private void applyWindowFlags(Window window) {
        // On API 21 and up, content is laid out behind transparent status and navigation bars; on
        // 19 and 20 only the status bar is made translucent; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * The setters return this so they can be chained before show.
     */
    public DownloadDialog setAppBean(WashAppBean appBean) {
        this.appBean = appBean;
        return this;
    }

    public DownloadDialog setSize(long size) {
        this.size = size;
        return this;
    }

    public DownloadDialog setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadDialog setUrl(String url) {
        this.url = url;
        return this;
    }
}
