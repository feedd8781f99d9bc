/*
 * Runs a full-width voice search dialog at the bottom of the screen. It builds a speech recognizer
 * whose listener posts status messages to a handler, and that handler drives the UI. Message 3
 * marks recognition as running and shows the animated level view. Message 4 carries either a
 * numeric level or a status string. Message 6 carries the final text, which goes back to the
 * caller with result code 546 before the dialog closes. The mic button stops or starts recognition
 * on click and starts long-mode recognition on long click; a later intent with isUp stops an
 * active recognition, and onDestroy releases the recognizer.
 */
package com.oblevel.browser;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.oblevel.browser.view.DrawableCenterTextView;
import com.oblevel.browser.voice.DensityUtils;
import com.oblevel.browser.voice.VoiceLayout;
import com.oblevel.sdk.news.utils.DeviceInfoUtils;

import java.lang.ref.WeakReference;

public class VoiceDialogActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener{

    private ImageView closeButton;
    private DrawableCenterTextView micButton;
    /**
     * Created lazily on the first startRecognition call, then released and set to null in
     * onDestroy.
     */
    private MyRecognizer recognizer;
    /**
     * Created while the activity is constructed, so it binds to the main thread's looper and
     * recognizer callbacks reach the views on that thread.
     */
    private Handler handler = new ActivityHandler(this);
    /**
     * Set true by message 3 and false by message 6. It decides whether a mic tap stops or starts
     * recognition, and whether an isUp intent stops it.
     */
    private boolean isRecognizing;
    private FrameLayout voiceContainer;
    private TextView statusText;
    /**
     * Stays null until the first message 3 builds it, so the click handlers check it for null
     * before changing its visibility.
     */
    private VoiceLayout voiceLayout;
    private LayoutParams voiceLayoutParams;

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep it alive; a
     * message that arrives after the activity is gone is ignored.
     */
    static class ActivityHandler extends Handler {
        WeakReference<VoiceDialogActivity> activityRef;

        public ActivityHandler(VoiceDialogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceDialogActivity activity = activityRef.get();
            if (null != activity) {
                Log.d("yyy", msg.toString());
                // Only what values 3, 4 and 6 are acted on; any other message is just logged.
                switch (msg.what) {
                    case 4:
                        // a numeric payload is a level for the voice layout, anything else is shown as text
                        try {
                            // For example "35" sets level 35. A null obj also ends in the catch,
                            // because parseInt throws NumberFormatException for null.
                            int level = Integer.parseInt((String) msg.obj);
                            activity.voiceLayout.setVoiceLevel(level);
                        } catch (NumberFormatException e) {
                            activity.statusText.setText((String) msg.obj);
                        }
                        break;
                    case 3:
                        activity.isRecognizing = true;
                        activity.showVoiceLayout();
                        break;
                    case 6:
                        // recognition finished; a non-empty result is handed back to the caller
                        activity.isRecognizing = false;
                        String result = (String) msg.obj;
                        if (TextUtils.isEmpty(result)) {
                            // An empty or null result keeps the dialog open and resets the button
                            // label so another attempt can start.
                            activity.statusText.setText(R.string.voice_info_3);
                            activity.micButton.setText(R.string.voice_start);
                        } else {
                            activity.statusText.setText(result);
                            Intent i = new Intent();
                            i.putExtra("search_result", result);
                            // The caller reads the recognized text from the search_result extra
                            // under result code 546.
                            activity.setResult(546, i);
                            activity.finish();
                        }
                        break;
                }
            }
        }
    }

      /**
       * Builds the level view and adds it to the container on first use, then restarts its
       * animation each time recognition begins; later calls reuse the same view.
       */
      private void showVoiceLayout() {
        if (voiceLayout == null) {
            voiceLayout = new VoiceLayout(this);
            voiceLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            voiceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            voiceLayoutParams.bottomMargin = DensityUtils.dpToPx(this, 12);
            voiceLayoutParams.topMargin = DensityUtils.dpToPx(this, 12);


            // Fully transparent, so the dialog background shows through the level view.
            voiceLayout.setBackgroundColor(Color.parseColor("#00000000"));
            // Replaces the WRAP_CONTENT height given above with a fixed 80dp.
            int height = DensityUtils.dpToPx(this, 80);
            voiceLayoutParams.height = height;
            voiceLayout.initViews();
            voiceContainer.addView(voiceLayout, voiceLayoutParams);
        }

        voiceLayout.beginVoice();


    }

    private void initViews() {
        statusText = (TextView) findViewById(R.id.voice_status_text);
        voiceContainer = (FrameLayout) findViewById(R.id.voice_dialog_container);
        closeButton = (ImageView) findViewById(R.id.voice_close);
        micButton = (DrawableCenterTextView) findViewById(R.id.voice_start);
        closeButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        micButton.setOnLongClickListener(this);
        // Runs last because startRecognition reads micButton and statusText.
        startRecognition();
    }

    private void startRecognition() {
        MessageStatusRecogListener engine = new MessageStatusRecogListener(handler);
        // The null check means only the first call creates and starts the recognizer; the listener
        // forwards its events to handler.
        if (recognizer == null) {
            recognizer = new MyRecognizer(this, engine);
            boolean isLong = getIntent().getBooleanExtra("isLong", false);
            if (isLong) {
                micButton.setBackgroundResource(R.drawable.voice_tip_bg);
                // performLongClick goes to onLongClick, which checks the network and starts
                // recognition in long mode.
                micButton.performLongClick();
            } else {
                if (!DeviceInfoUtils.INSTANCE.getNetworkConnected(getApplicationContext())) {
                    statusText.setText(R.string.voice_info_2);

                } else {
                    // isLong is always false on this branch, so this starts a normal recognition.
                    recognizer.start(isLong);
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity together with a width equal to the display width makes the window a
        // full-width sheet along the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.search_demo_activity_voice_dialog);
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setAttributes(p);
        // Must follow setContentView, because initViews looks up views and immediately starts
        // recognition.
        initViews();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isUp = intent.getBooleanExtra("isUp", false);
        // With no active recognition, an isUp intent changes nothing.
        if (isUp) {
            if (isRecognizing) {
                micButton.setBackgroundResource(R.drawable.voice_start_bg);
                recognizer.stop();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every close, including the one after a result, uses the same
        // transition.
        overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recognizer != null) {
            recognizer.release();
            recognizer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Releases the recognizer before finishing; onDestroy still runs its own release on
            // the field.
            case R.id.voice_close:
                if (recognizer != null) {
                    recognizer.release();
                }
                finish();
                break;
            case R.id.voice_start:
                // A tap while recognizing only stops it; isRecognizing stays true until message 6
                // arrives.
                if (isRecognizing) {
                    if(recognizer != null) {
                        recognizer.stop();
                    }
                    micButton.setText(R.string.voice_start);
                } else {
                    // Otherwise a tap starts a normal recognition when online, or shows the
                    // offline text and hides the level view.
                    if (!DeviceInfoUtils.INSTANCE.getNetworkConnected(getApplicationContext())) {
                        statusText.setText(R.string.voice_info_2);
                        if (voiceLayout != null) {
                            voiceLayout.setVisibility(View.GONE);
                        }
                    } else {
                        recognizer.start(false);
                        statusText.setText(R.string.voice_info_1);
                        micButton.setText(R.string.voice_stop);
                        if (voiceLayout != null) {
                            voiceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Does nothing while a recognition is running. It returns false, so the long press is
        // reported as not consumed.
        if (!isRecognizing) {
            if (!DeviceInfoUtils.INSTANCE.getNetworkConnected(getApplicationContext())) {
                statusText.setText(R.string.voice_info_2);
                if (voiceLayout != null) {
                    voiceLayout.setVisibility(View.GONE);
                }
                micButton.setText(R.string.voice_start);
                micButton.setBackgroundResource(R.drawable.voice_start_bg);
            } else {
                // true selects long mode, the same mode the isLong launch path reaches through
                // performLongClick.
                recognizer.start(true);
                statusText.setText(R.string.voice_info_1);
                micButton.setText(R.string.voice_info_4);
                if (voiceLayout != null) {
                    voiceLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        return false;
    }
}
