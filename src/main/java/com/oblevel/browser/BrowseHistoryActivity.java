/*
 * A history screen with two tabs, each a HistoryFragment that receives its title in its arguments,
 * shown in a pager linked to a TabLayout. The adapter keeps whichever fragment is currently
 * primary, and every edit action is sent to that fragment only: entering or leaving edit mode,
 * select all and delete. Edit mode replaces the title bar and tabs with an edit bar, locks pager
 * swiping, and registers this activity with the fragment. Selection changes then update the delete
 * label and the select-all box. The action view closes the screen outside edit mode and deletes
 * inside it.
 */
package com.oblevel.browser;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.oblevel.browser.view.CustomScrollViewPager;
import com.oblevel.browser.view.EditModeListener;
import com.oblevel.browser.view.Search_Common_Title_Bar;

import java.util.ArrayList;

import unnamed.HistoryFragment;

/**
 * 浏览历史
 */
public class BrowseHistoryActivity extends Search_BaseActivity
        implements Search_Common_Title_Bar.TitleBarClickListener,
        View.OnClickListener, EditModeListener {

    /**
     * Swiping is turned off while edit mode is on.
     */
    private CustomScrollViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * One entry per tab; its order sets the order of both the fragments and the tabs.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private Search_Common_Title_Bar titleBar;
    private RelativeLayout editBar;
    private AppCompatCheckBox selectAllCheckBox;
    private TextView actionText;
    private TextView editText;
    private HistoryPagerAdapter adapter;
    /**
     * Built once in initTabs; the adapter serves the fragments by position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Decides whether the action view deletes or closes the screen.
     */
    private boolean isEditMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initViews();
    }

    private void initViews() {
        titles.add(getString(R.string.browsing_history));
        titles.add(getString(R.string.download_history));

        editBar = findViewById(R.id.edit_bar);
        titleBar = findViewById(R.id.titlebar);
        selectAllCheckBox = findViewById(R.id.select_all_checkbox);
        actionText = findViewById(R.id.action);
        editText = findViewById(R.id.edit_cancel_text);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Tapping the label clicks the checkbox, so both share one path.
        findViewById(R.id.select_all_text).setOnClickListener(this);
        titleBar.setCommonTitleBarClick(this);
        selectAllCheckBox.setOnClickListener(this);
        actionText.setOnClickListener(this);
        editText.setOnClickListener(this);
        // Stays hidden until setPrimaryItem finds a page that is not empty.
        titleBar.setRightIconShow(false);
        initTabs();
    }

    /**
     * A fragment is created for each title, with the title in its arguments. After
     * setupWithViewPager, a second loop walks the tabs using the same index as titles.
     */
    private void initTabs() {
        for (String title : titles) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            HistoryFragment fragment = new HistoryFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
            tabLayout.a(tabLayout.newTab());
        }
        adapter = new HistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager, false);
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.getTabAt(i).b(titles.get(i));
        }
    }

    public void setEditMode(boolean editMode) {
        // Makes no change while the current page has no history data. getCurrentFragment must
        // already have been set by setPrimaryItem before this is called.
        if(adapter.getCurrentFragment().getHistoryData() == null){
            return;
        }
        isEditMode = editMode;
        // Locking the swipe keeps the fragment being edited as the current one.
        viewPager.setIsScrolled(!editMode);
        if (editMode) {
            actionText.setText(getResources().getString(R.string.g_delete));
            actionText.setCompoundDrawables(null, null, null, null);
            titleBar.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
            // The select-all box starts cleared on each entry into edit mode.
            selectAllCheckBox.setChecked(false);
            tabLayout.setVisibility(View.GONE);
        } else {
            // Leaving edit mode turns the action view back into a delete icon with no text.
            actionText.setText("");
            Drawable drawable = getDrawable(R.drawable.icon_history_delete);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            actionText.setCompoundDrawables(drawable, null, null, null);
            titleBar.setVisibility(View.VISIBLE);
            editBar.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        // The listener is set again on each call, so whichever page is current reports its
        // selection changes back here.
        adapter.getCurrentFragment().setEditModeListener(this);
        adapter.getCurrentFragment().setEditMode(editMode);
    }

    @Override
    public void onFirstIconClick() {
        setEditMode(true);
    }

    @Override
    public void onSecondIconClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all_text:
                // performClick toggles the checkbox and runs its own click path, the
                // select_all_checkbox case.
                selectAllCheckBox.performClick();
                break;
            case R.id.select_all_checkbox:
                adapter.getCurrentFragment().setAllSelected(selectAllCheckBox.isChecked());
                break;
            case R.id.action:
                // In edit mode, the action resets the label to plain grey text and deletes the
                // selected items; outside edit mode it closes the screen.
                if (isEditMode) {
                    actionText.setText(getString(R.string.g_delete));
                    actionText.setTextColor(Color.parseColor("#CCCCCC"));
                    adapter.getCurrentFragment().deleteSelected();
                } else {
                    finish();
                }
                break;
            case R.id.edit_cancel_text:
                setEditMode(false);
                break;
        }
    }


    @Override
    public void onSelectionChanged(boolean isAllSelected, int selectCount) {
        if (selectCount > 0) {
            actionText.setText(getString(R.string.g_delete).concat("(").concat(String.valueOf(selectCount)).concat(")"));
            actionText.setTextColor(Color.parseColor("#F43430"));
        } else {
            actionText.setText(getString(R.string.g_delete));
            actionText.setTextColor(Color.parseColor("#CCCCCC"));
        }
        selectAllCheckBox.setChecked(isAllSelected);
    }

    /**
     * Pages come from the prebuilt fragments list instead of being created per position.
     */
    private class HistoryPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Null until the pager first calls setPrimaryItem.
         */
        private HistoryFragment currentFragment;

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public HistoryFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public HistoryFragment instantiateItem(ViewGroup container, int position) {
            // Narrows the return type so callers get a HistoryFragment without casting.
            HistoryFragment item = (HistoryFragment) super.instantiateItem(container, position);
            return item;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this for the page now shown. It updates currentFragment and shows
            // the title bar's right icon only when that page has items.
            currentFragment = (HistoryFragment) object;
            titleBar.setRightIconShow(!currentFragment.isEmpty());
            super.setPrimaryItem(container, position, object);
        }
    }
}
