package com.oblevel.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oblevel.browser.R;
import com.oblevel.browser.view.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's bottom navigation bar: each tab reports its index, and setSelect marks the page's tab. */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationBarTest {

    @Test
    public void eachTabReportsItsIndex() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setTheme(R.style.AppTheme);
        BottomNavigationBar bar = new BottomNavigationBar(activity);
        final List<Integer> clicks = new ArrayList<>();
        bar.setOnItemClickListener(new BottomNavigationBar.OnNavigationItemClickListener() {
            public void onItemClick(int position) { clicks.add(position); }
        });
        bar.getNewsTab().performClick();
        bar.getVideoTab().performClick();
        bar.getMenuTab().performClick();
        bar.getSmallVideoTab().performClick();
        bar.getCounterTab().performClick();
        assertEquals(List.of(0, 1, 2, 3, 4), clicks);
    }

    @Test
    public void setSelectMarksOnlyThePagesTab() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setTheme(R.style.AppTheme);
        BottomNavigationBar bar = new BottomNavigationBar(activity);
        bar.setSelect(2);
        assertTrue(bar.getSmallVideoText().isSelected());
        assertFalse(bar.getNewsText().isSelected());
        bar.setSelect(0);
        assertTrue(bar.getNewsText().isSelected());
        assertFalse(bar.getSmallVideoText().isSelected());
    }
}
