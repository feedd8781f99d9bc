/*
 * Hosts a banner ad as a RelativeLayout and hands loading and display to the BannerImpl built in
 * the constructor. Window visibility drives the refresh: bannerImpl.refreshTask is posted on the
 * main-thread mHandler 200 ms after the window turns visible and is removed when it stops being
 * visible. onDestroyAd clears all pending handler work and destroys the implementation.
 */
package com.fenvezo.polyunion.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.listener.NativeBannerListener;
import com.fenvezo.polyunion.view.AdRequestConfig;
import com.fenvezo.polyunion.view.Log;

final public class NativeBanner extends RelativeLayout {

    private Context context;

    private BannerImpl bannerImpl;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public NativeBanner(final Context context, AdRequestConfig adRequestConfig){
        super(context);

        String realPkgName = adRequestConfig.getRealPkg();
        this.context = context;

        String slotId = adRequestConfig.getSlotId();
        // A failure here is only logged and leaves bannerImpl null. The visibility, interval and
        // total-view methods then do nothing or return null.
        try{
            bannerImpl = new BannerImpl(NativeBanner.this,adRequestConfig);

        }catch (Exception e){
            Log.e(e);
        }

        NativeBanner.this.requestFocus();
        NativeBanner.this.setEnabled(true);
    }

    /**
     * A null listener is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    public void setListener(NativeBannerListener listener){
        if(listener==null){
            return ;
        }
        this.listener = listener;


    }
    public void refreshBannerNow(){

    }
    public Context getMcontext(){

        return context;
    }



    /**
     * Returns a no-op listener while none is set, so callers can fire events without a null check.
     */
    public NativeBannerListener getListener(){
        if(listener==null){
            return new NativeBannerListener() {
                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdFailed(String reason) {

                }

                @Override
                public void onAdDismissed() {

                }
            };
        }return listener;
    }
    private NativeBannerListener listener;


    public void onDestroyAd(){
        if(mHandler!=null){
            // A null token removes every callback and message queued on mHandler, including a
            // pending refresh.
            mHandler.removeCallbacksAndMessages(null);
        }
        if(bannerImpl!=null){
            bannerImpl.destroy();

        }
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Holds the last window visibility, and getVisibility reports it in place of the view's own
     * flag. It reads INVISIBLE until the first onWindowVisibilityChanged.
     */
    int visibility = View.INVISIBLE;


    @Override
    public int getVisibility() {
        return visibility;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Log.d("onWindowVisibilityChanged: " + visibility);

        this.visibility = visibility;

        super.onWindowVisibilityChanged(visibility);

        if(bannerImpl==null){
            return ;
        }
        if(this.visibility== View.VISIBLE){
            if(mHandler!=null){
                // Removing before posting keeps at most one refresh pending, so repeated VISIBLE
                // events do not stack.
                mHandler.removeCallbacks(bannerImpl.refreshTask);
                mHandler.postDelayed(bannerImpl.refreshTask,200);
            }
        }else {

            if(mHandler!=null){
                mHandler.removeCallbacks(bannerImpl.refreshTask);
            }
        }
    }


    public void setBannerInterval(int bannerValue){
        if(bannerImpl==null){
            return ;
        }
        // Only 0 disables interval refresh; any other value, negative included, enables it, and
        // the value itself is not kept.
        if(bannerValue==0){
            bannerImpl.setIntervalEnabled(false);
        }else {
            bannerImpl.setIntervalEnabled(true);
        }
    }

    public RelativeLayout getBannerTotalView(){
        if(bannerImpl!=null){
            return bannerImpl.getTotalView();
        }else {
            return null;
        }
    }




}
