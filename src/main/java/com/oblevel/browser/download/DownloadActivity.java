/*
 * Hosts the download screen: a tab strip bound to a pager of download fragments, plus an edit bar
 * made of a select-all checkbox, a selection counter and a delete button. All clicks route through
 * onClick. The edit button switches between normal and edit mode by comparing its own label text,
 * then shows or hides the edit bar and locks or unlocks swiping and tab taps. Selection callbacks
 * update the counter text and color, and set the select-all check by comparing the selected count
 * with the size of the downloading list (index 0) or the finished list (index 1). Some download
 * callbacks post their view work through runOnUiThread or ThreadUtils.post.
 */
package com.oblevel.browser.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.oblevel.browser.R;
import com.oblevel.browser.Search_BaseActivity;
import com.oblevel.browser.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ThreadUtils;

/**
 * Download manager screen with tabbed lists. Edit mode is kept in the shared flag
 * DownloadConfig.editMode, which rows also read, so every exit path clears it. The three
 * presenters get this activity as listener from onStart until onStop.
 */
public class DownloadActivity extends Search_BaseActivity implements DownloadListener2,
        View.OnClickListener, SelectionListener, DownloadEventListener, DownloadFragment.Callback {
    /**
     * Log tag used by the error log in setSelectAllChecked.
     */
    private String tag;
    private TabLayout tabLayout;
    private DownloadViewpager viewPager;
    private DownloadPagerAdapter pagerAdapter;
    private TextView editButton, backButton;
    /**
     * True until the first onPageScrolled after start, so the edit button's visibility is set once
     * for the opening page, which never reaches onPageSelected; onStop sets it back to true.
     */
    private boolean firstPageScroll;
    private DownloadMonitor recordPresenter;
    private TextView deleteButton;
    private AppCompatCheckBox selectAllCheckBox;
    private TextView selectCountView;
    private DownloadPresenter downloadPresenter;
    private DownloadTaskManager taskPresenter;
    /**
     * Tab to open on, taken from the intent extra; 0 when the extra is absent.
     */
    private int initialTab;

    public DownloadActivity() {
        tag = DownloadActivity.class.getSimpleName();
        firstPageScroll = true;
    }

    /**
     * Ends selection in the presenter and clears the shared flag, but does not touch any view
     * itself.
     */
    private void cancelSelectionMode() {
        downloadPresenter.cancelSelection();
        DownloadConfig.editMode = false;
    }

    /**
     * The mode is read from the edit button's label: a label equal to edit_button means enter edit
     * mode, anything else means leave it, so every exit path must restore that label (resetUi
     * does).
     */
    private void toggleEditMode() {
        String editText = String.valueOf(editButton.getText());
        if (TextUtils.equals(editText, getResources().getString(R.string.edit_button))) {
            DownloadConfig.editMode = true;
            editButton.setText(getResources().getString(R.string.show_edit));
            deleteButton.setVisibility(View.VISIBLE);
            selectAllCheckBox.setVisibility(View.VISIBLE);
            selectCountView.setVisibility(View.VISIBLE);
            // Swipes and tab taps are blocked while editing, so the page index handed to the
            // presenter stays the one on screen.
            viewPager.setScanScroll(false);
            setTabsClickable(false);

        } else {
            DownloadConfig.editMode = false;
            editButton.setText(getResources().getString(R.string.edit_button));
            selectCountView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.GONE);
            viewPager.setScanScroll(true);
            setTabsClickable(true);
        }
        // Every toggle, in either direction, starts with select-all unchecked.
        selectAllCheckBox.setChecked(false);
        // editText holds the label captured before the change, so the presenter receives the old
        // label together with the current page.
        downloadPresenter.switchMode(viewPager.getCurrentItem(), editText);
    }

    private void initFields() {
        // Read before initViews runs, because initViews opens the pager on this tab.
        initialTab = getIntent().getIntExtra("download_fragment_key", 0);
        recordPresenter = new DownloadMonitor();
        downloadPresenter = new DownloadPresenter();
        taskPresenter = new DownloadTaskManager();
    }

    private void initViews() {
        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(this);
        viewPager = findViewById(R.id.pager_download);
        pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // This is set before the listener below is added, so the initial page is never reported to
        // onPageSelected; the firstPageScroll check covers that gap.
        viewPager.setCurrentItem(initialTab);
        // Init visibility of editButton
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (firstPageScroll) {
                    updateEditVisibility(position);
                    firstPageScroll = false;
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateEditVisibility(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = findViewById(R.id.tabs_layout);
        // Fixed mode spreads the tabs across the strip's width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        deleteButton = findViewById(R.id.button_delete);
        selectAllCheckBox = findViewById(R.id.select_all);
        selectCountView = findViewById(R.id.select_count);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectCountView.setOnClickListener(this);
    }

    /**
     * performClick toggles the checkbox and runs its select_all click case, which passes the new
     * state to the presenter.
     */
    private void selectAll() {
        selectAllCheckBox.performClick();
    }

    public void updateEditVisibility(int position) {
        // Ignores calls made before the adapter exists and negative positions.
        if (pagerAdapter == null || position < 0) {
            return;
        }
        // The adapter's item is cast to DownloadFragment, and the edit button shows only when that
        // fragment's models list is non-null and non-empty.
        DownloadFragment fragment = (DownloadFragment) pagerAdapter.getItem(position);
        editButton.setVisibility((fragment.models != null && fragment.models.size() > 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // select_count leaves selection mode, button_delete runs selectAll, edit_button toggles
        // the mode, and select_all forwards the checkbox state.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.select_count:
                cancelSelectionMode();
                break;
            case R.id.button_delete:
                selectAll();
                break;
            case R.id.edit_button:
                toggleEditMode();
                break;
            case R.id.select_all:
                // The checkbox has already toggled by the time this click runs, so isChecked gives
                // the new state.
                downloadPresenter.selectAllInPage(viewPager.getCurrentItem(), selectAllCheckBox.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_layout);
        // initFields must come first because initViews reads initialTab and the presenters.
        initFields();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag so that rows created later do not start in edit mode.
        DownloadConfig.editMode = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart to onStop only, so callbacks reach the activity only while it is
        // visible.
        recordPresenter.register(this);
        downloadPresenter.register(this);
        taskPresenter.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        recordPresenter.unregister(this);
        downloadPresenter.unregister(this);
        taskPresenter.unregister(this);
        // Re-arms the first-scroll check so the edit button visibility is recomputed when the
        // screen returns.
        firstPageScroll = true;
    }

    @Override
    public void onBytesProgress(int downloadId, long bytesWritten, long totalsBytes) {
    }

    @Override
    public void onDownloadError(int errorCode) {
        // errorCode is ignored; the same fixed message is shown for every failure.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.showMessage(context, "该资源下载失败，请重试");
            }
        });
    }

    @Override
    public void onDownloadStarted(DownloadModel record) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A started download means the list now has content, so editing becomes possible.
                editButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onStateChanged(int state, String downloadId) {
        // Whatever the state or id, the counter is reset to the cancel text in the primary color.
        selectCountView.setTextColor(getResources().getColor(R.color.colorPrimary));
        selectCountView.setText(getResources().getString(R.string.user_guide_cancel));
    }

    @Override
    public void onTaskAdded(DownloadModel record) {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // A new task jumps to tab 0 with a smooth scroll.
                viewPager.setCurrentItem(0, true);
            }
        });
    }

    private void setTabsClickable(boolean isClickable) {
        // The TabLayout's first child is cast to the LinearLayout strip that holds one view per
        // tab, and each of those views has its clickable flag set.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View tabView = linearLayout.getChildAt(i);
            if (tabView != null) {
                tabView.setClickable(isClickable);
            }
        }
    }

    @Override
    public void setSelectAllChecked(int position, boolean isChecked) {
        // Index 0 uses the downloading tasks and index 1 the finished ones; any other index keeps
        // the empty list, giving a count of 0. For example, with 3 finished tasks on tab 1 and
        // isChecked true, the counter shows already_selected with 3. Any exception is logged, and
        // whatever views were already changed stay as they are.
        try {
            List<DownloadModel> fragmentList = new ArrayList<>();
            if (position == 0) {
                fragmentList = DownloadManager.getInstance().getDownloadingTasks();
            } else if (position == 1) {
                fragmentList = DownloadManager.getInstance().getFinishedTasks();
            }
            if (isChecked) {
                String text = getResources().getString(R.string.already_selected, fragmentList.size());
                selectCountView.setText(text);
                selectCountView.setTextColor(getResources().getColor(R.color.color_3));
            } else {
                selectCountView.setText(getResources().getString(R.string.user_guide_cancel));
                selectCountView.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        } catch (Exception e) {
            Log.e(tag, ">>>>>>>>>>>>>>>>onSelectAllClick error:" + e);
        }
    }

    @Override
    public void setEditButtonVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the button takes no space in the bar.
        editButton.setVisibility((isVisible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void resetUi() {
        // Restores normal-mode views and the edit_button label, but does not change
        // DownloadConfig.editMode.
        selectCountView.setText(getResources().getString(R.string.user_guide_cancel));
        selectCountView.setTextColor(getResources().getColor(R.color.color_3));
        editButton.setText(getResources().getString(R.string.edit_button));
        selectCountView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.GONE);
        viewPager.setScanScroll(true);
        setTabsClickable(true);
    }

    @Override
    public void updateSelection(boolean edit, int index, int size) {
        // A size of 0 keeps the cancel text in the primary color; any other size shows
        // already_selected with that count in color_3.
        String text = getResources().getString(R.string.user_guide_cancel);
        int color = getResources().getColor(R.color.colorPrimary);
        if (size != 0) {
            text = getResources().getString(R.string.already_selected, size);
            color = getResources().getColor(R.color.color_3);
        }
        selectCountView.setText(text);
        selectCountView.setTextColor(color);
        List<DownloadModel> fragmentList = new ArrayList<>();
        if (index == 0) {
            fragmentList = DownloadManager.getInstance().getDownloadingTasks();
        } else if (index == 1) {
            fragmentList = DownloadManager.getInstance().getFinishedTasks();
        }
        // Select-all is checked only when the selected count equals the page's task count; for
        // example, 2 of 5 unchecks it. For an index other than 0 or 1 the list is empty, so a size
        // of 0 checks it.
        if (size == fragmentList.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void onCountChanged(int finish, int downloading, int failed) {

    }

    @Override
    public void onDownloadSuccess(DownloadModel record) {
    }
}
