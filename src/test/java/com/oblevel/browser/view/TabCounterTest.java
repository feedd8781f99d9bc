package com.oblevel.browser.view;

import static com.oblevel.browser.browser.BrowserScreenTest.shown;
import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.home.AfterSplash;
import com.oblevel.browser.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's tab counter: its number sized to its box once laid out (TabCounterResizer). */
@RunWith(RobolectricTestRunner.class)
public class TabCounterTest extends AfterSplash {

    @Test
    public void theTabCountIsSizedToSevenTenthsOfItsBox() throws Exception {
        HomeActivity activity = launchHome();
        waitFor(() -> shown(activity) instanceof HomeFragment);
        View home = shown(activity).requireView();
        View box = home.findViewById(R.id.counter_box);
        TextView count = home.findViewById(R.id.counter_text);
        assertTrue(box.getWidth() > 0);
        assertEquals((int) (box.getWidth() * 0.7f), (int) count.getTextSize());
    }
}
