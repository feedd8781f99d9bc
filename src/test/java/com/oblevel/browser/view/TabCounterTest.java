package com.oblevel.browser.view;

import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.home.HomeFragment;
import com.oblevel.browser.home.HomeScreenTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The home screen's tab counter: its number sized to its box once laid out (TabCounterResizer). */
@RunWith(RobolectricTestRunner.class)
public class TabCounterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theTabCountIsSizedToSevenTenthsOfItsBox() throws Exception {
        HomeScreenTest.splashDone();
        HomeActivity activity = launchHome();
        waitFor(() -> activity.getNavHost().getChildFragmentManager().getPrimaryNavigationFragment() instanceof HomeFragment);
        View home = activity.getNavHost().getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        View box = home.findViewById(R.id.counter_box);
        TextView count = home.findViewById(R.id.counter_text);
        assertTrue(box.getWidth() > 0);
        assertEquals((int) (box.getWidth() * 0.7f), (int) count.getTextSize());
    }
}
