/*
 * Voice input widget that creates a SinWaveView and a LoadCircleView inside itself from initViews,
 * during construction, and hides both. beginVoice hides the loader and shows and starts the wave,
 * setVoiceLevel forwards each level to the wave, and the click listener goes to the wave view
 * only.
 */
package com.oblevel.browser.voice;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * @Des 语音按钮显示ui
 */
public class VoiceLayout extends BaseViews implements SinWaveView.WaveCallback {

    SinWaveView waveView;
    LoadCircleView loadingView;
    /**
     * initViews sets this to 20dp in pixels while the BaseViews constructor runs; this initializer
     * runs afterwards and puts it back to 10, after the LoadCircleView already got the converted
     * value.
     */
    private int loadingRadius = 10;
    private int transparentColor;
    private OnClickListener clickListener;

    public VoiceLayout(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        VoiceInputState voiceInputState = VoiceInputState.FINISH;
        loadingRadius = DensityUtils.dpToPx(getContext(),20);
        // "#00000000" parses to 0, not -1, so LoadCircleView creates a fill paint whose circle is
        // fully transparent.
        transparentColor = Color.parseColor("#00000000");
        waveView = new SinWaveView(getContext(),this);
        waveView.attachToParent(this);
        waveView.setTag("voice_wave_img");
        loadingView = new LoadCircleView(getContext(),loadingRadius ,transparentColor);
        // Added after the wave so it draws on top; passing true skips the layout request that
        // addView would make.
        addViewInLayout(loadingView, getChildCount(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
        hideViews();
    }


    //开始说话
    public void beginVoice(){
        VoiceInputState state;
        if(null != loadingView){
            if(loadingView.getVisibility() != GONE)
            {
                loadingView.setVisibility(GONE);
            }
        }
        if(null != waveView){
            // Starting only on the change to VISIBLE keeps repeated beginVoice calls from
            // restarting the wave, and start2 guards this as well.
            if(waveView.getVisibility() != VISIBLE){
                waveView.setVisibility(VISIBLE);
                waveView.start2();
            }
        }
        state = VoiceInputState.BEGIN;
    }

    public void hideViews(){
			waveView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
    }


	 /**
     * 语音识别状态
     */
    private enum VoiceInputState {
        BEGIN,
        END,
        ERROR,
        FINISH,
    }

    public VoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	 @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public VoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    public void setVoiceLayoutClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        waveView.setOnClickListener(clickListener);
    }

    public void setVoiceLevel(int level){
        if(null != waveView){
            waveView.setLevel(level);
        }
    }

}
