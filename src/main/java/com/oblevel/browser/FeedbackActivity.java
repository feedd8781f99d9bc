/*
 * Collects feedback text of up to 800 characters and runs a SubmitTask for it. A submit tap trims
 * the text, checks for a network connection and then for empty text, and shows a toast instead of
 * submitting if either check fails. A running task with the same text blocks a repeat tap;
 * different text starts a new task. The task's background step returns -1, and its post step
 * ignores that value: it shows the success toast, closes the screen and clears the task reference.
 */
package com.oblevel.browser;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import com.oblevel.browser.utils.ToastUtils;
import com.oblevel.sdk.news.utils.DeviceInfoUtils;
import q.a.l2.s_2;


public class FeedbackActivity extends Search_BaseActivity implements View.OnClickListener {
    private EditText contentInput;
    private View submitButton;
    private SubmitTask submitTask = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.submit:
                String content = contentInput.getText().toString();
                // Trimming makes whitespace-only input empty, so it is rejected by the empty check
                // below.
                if (!TextUtils.isEmpty(content))
                    content = content.trim();
                // -1 means no error. Network is checked first, so offline with empty text shows
                // the offline message.
                int hit = -1;
                if (!DeviceInfoUtils.INSTANCE.getNetworkConnected(context))
                    hit = R.string.str_feed_back_none;
                else if (TextUtils.isEmpty(content))
                    hit = R.string.str_feed_back_empty;

                if (hit != -1) {
                    ToastUtils.INSTANCE.showToast(context.getString(hit));
                    return;
                }
                s_2.e0(contentInput);
                // A tap is ignored only while a task with identical text is still running. Any
                // other text starts a new task and replaces the reference.
                if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
                    if (!TextUtils.isEmpty(submitTask.content) && (submitTask.content.equals(content)))
                        return;
                }
                submitTask = new SubmitTask(getBaseContext(), content);
                submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_feedback_ui);
        // The filter's subclass adds a toast when non-empty input arrives while the text is
        // already at exactly 800 characters. The inherited filter then drops the extra characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(800) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() > 0 && dest.length() == 800) {
                    ToastUtils.INSTANCE.showToast(context.getString(R.string.str_feedback_limit));
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }};

        contentInput = (EditText) findViewById(R.id.content);
        contentInput.setFilters(filters);
        contentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText contentEditText = (EditText) view;
                // On a tap the hint is kept in the view's tag and then cleared, and the cursor is
                // shown.
                contentEditText.setTag(contentEditText.getHint().toString());
                contentEditText.setHint("");
                contentInput.setCursorVisible(true);
            }
        });
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home action also closes the screen, and the superclass is still called for every
        // item.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 反馈提交任务
     */
    class SubmitTask extends AsyncTask<Void, Void, Integer> {
        /**
         * This is the base context captured when the task is created; it is used only to load the
         * toast string.
         */
        private Context context;
        private String content;

        public SubmitTask(Context context, String text) {
            this.context = context;
            this.content = text;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return -1;
        }

        @Override
        protected void onPostExecute(Integer errno) {
            // Success is shown whatever errno holds. Clearing submitTask afterwards means a later
            // tap is not treated as a duplicate.
            ToastUtils.INSTANCE.showToast(context.getString(R.string.str_refer_success));
            finish();
            submitTask = null;
        }
    }
}
