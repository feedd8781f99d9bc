// Stand-in for the iFlytek speech SDK's synthesizer: no sound; it "speaks" the text at a steady pace and reports begin, buffer and speaking progress, pause, resume and completion to the listener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
    private static final int CHARS_PER_STEP = 10;
    private static final long STEP_MILLIS = 200;

    private final Handler main = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private String text;
    private int position;
    private boolean speaking;
    private boolean paused;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) synthesizer.main.post(() -> initListener.onInit(0));
        return synthesizer;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        main.removeCallbacksAndMessages(null);
        this.text = text == null ? "" : text;
        this.listener = listener;
        position = 0;
        speaking = true;
        paused = false;
        main.post(() -> {
            if (!speaking || this.listener != listener) return;
            listener.onBufferProgress(100, 0, this.text.length(), null);
            listener.onSpeakBegin();
            main.postDelayed(this::step, STEP_MILLIS);
        });
        return 0;
    }

    private void step() {
        if (!speaking || paused || listener == null) return;
        int length = text.length();
        int begin = position;
        position = Math.min(length, position + CHARS_PER_STEP);
        listener.onSpeakProgress(length == 0 ? 100 : position * 100 / length, begin, position);
        if (position >= length) {
            speaking = false;
            SynthesizerListener done = listener;
            listener = null;
            done.onCompleted(null);
        } else {
            main.postDelayed(this::step, STEP_MILLIS);
        }
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void pauseSpeaking() {
        if (!speaking || paused) return;
        paused = true;
        main.removeCallbacksAndMessages(null);
        if (listener != null) listener.onSpeakPaused();
    }

    public void resumeSpeaking() {
        if (!speaking || !paused) return;
        paused = false;
        if (listener != null) listener.onSpeakResumed();
        main.postDelayed(this::step, STEP_MILLIS);
    }

    public boolean destroy() {
        speaking = false;
        paused = false;
        listener = null;
        main.removeCallbacksAndMessages(null);
        return true;
    }
}
