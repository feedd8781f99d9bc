/*
 * Records where and when a touch went down and came up, and reports those points as JSON, both in
 * pixels and scaled to thousandths of the layout's width and height. dispatchTouchEvent writes the
 * touch fields and the two coordinate getters read them, so the getters reflect the latest press.
 * The back key removes the layout from the application WindowManager. A nested broadcast receiver
 * logs when system dialogs are closed.
 */
package com.fenvezo.union.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import com.fenvezo.union.util.Logger;

public class InterstitialLayout extends RelativeLayout {

    public double downX;
    public long downTime;
    public long upTime;
    public double downY;
    public double upX;
    public double upY;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is handled here; all other keys go through normal dispatch.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        try {
            WindowManager windowManager = (WindowManager) getContext().getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // Assumes the layout was added directly through the application WindowManager.
            // Execution always ends in the catch block, whether removal succeeds or fails, and the
            // catch logs and returns true so the back press is consumed.
            windowManager.removeView(this);
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("receive   click back key!!!");
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        // Matches the raw action, so only the first pointer going down and the last pointer coming
        // up are recorded. Moves, cancels and extra pointers leave the fields unchanged, and every
        // event still reaches the children through super.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                downTime = System.currentTimeMillis();

                Logger.log("chapin ad down X= " + downX + "    down Y = " + downY + "---------down X = " + ev
                        .getX() + " down Y = " + ev.getY());
                break;
            }

            case MotionEvent.ACTION_UP: {
                upX = ev.getX();
                upY = ev.getY();
                upTime = System.currentTimeMillis();

                Logger.log("chapin ad up X= " + upX + "    up Y = " + upY + "---------up X = " + ev.getX()
                        + " up Y = " + ev.getY());
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Truncates each coordinate to an int and stores it as a string; returns "" only if building
     * the JSON fails.
     */
    public String getAbsoluteCoord() {

        JSONObject coordObj = new JSONObject();
        try {
            coordObj.put("down_x", String.valueOf((int) downX));
            coordObj.put("down_y", String.valueOf((int) downY));
            coordObj.put("up_x", String.valueOf((int) upX));
            coordObj.put("up_y", String.valueOf((int) upY));
            return coordObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Scales each coordinate to thousandths of the view size: with a width of 500, a downX of 250
     * gives 250 * (1000 / 500) = 500. The scaling uses the current size, not the size at touch
     * time.
     */
    public String getRelativeCoord() {
        JSONObject coordObj = new JSONObject();
        try {
            double width = getWidth();
            double height = getHeight();
            Logger.log("Interstial ad width= " + width + " height= " + height);
            coordObj.put("down_x", String.valueOf((int) (downX * (1000 / width))));
            coordObj.put("down_y", String.valueOf((int) (downY * (1000 / height))));
            coordObj.put("up_x", String.valueOf((int) (upX * (1000 / width))));
            coordObj.put("up_y", String.valueOf((int) (upY * (1000 / height))));

            return coordObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("onDetachedFromWindow");
    }

    protected InterstitialLayout(Context context) {
        super(context);
    }

    public interface DismissListener {
        void onDismiss();
    }

    public class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the close-system-dialogs action is handled, and it only logs; the exception
            // thrown inside is caught at once.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                try {
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("receive   click home key!!!");
                }
            }
        }
    }
}
