package com.fenvezo.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvezo.union.core.LandingPageView;
import com.fenvezo.union.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 落地页视图
 *
 */
public class AppActivity extends Activity {
    public String tag = "AppActivity";
    public LandingPageView webView;

    public Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("appactivity oncreate!!!");
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent openKuanIntent = getIntent();
        String url = openKuanIntent.getStringExtra("url");
        String error_url = openKuanIntent.getStringExtra("error_url");
        JSONObject extra = null;
        try {
            extra = new JSONObject(getIntent().getStringExtra("extra"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView = new LandingPageView(this, finishHandler, url, error_url, extra);
        setContentView(webView, para);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("appactivity ondestroy!");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (webView.canGoBack()) {
                    return true;
                }
            } catch (Exception e) {
                Logger.logException(tag, e);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
