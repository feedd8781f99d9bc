/*
 * Base activity that stores itself as context for subclasses and, by default, draws content under
 * a transparent status bar. setLightStatusBar lets subclasses switch the status-bar icons between
 * dark and light later.
 */
package com.oblevel.browser;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class Search_BaseActivity extends AppCompatActivity {
    /**
     * When false, onCreate sets only the plain fullscreen window flag instead.
     */
    boolean immersiveStatusBar = true;
    /**
     * Set to this in onCreate, so it is null before that point.
     */
    public Context context;

    /**
     * dark=true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons; false clears it.
     * Other visibility bits are kept, and below API 23 nothing happens.
     */
    public void setLightStatusBar(boolean dark) {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (immersiveStatusBar) {
            // 全屏
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets content extend under the
                // status bar, and the transparent color lets it show through.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(option);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
