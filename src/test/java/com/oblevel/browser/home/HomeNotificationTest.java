package com.oblevel.browser.home;

import static com.oblevel.browser.home.HomeScreenTest.homeController;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static com.oblevel.browser.search.SearchScreenTest.searchUrl;
import static com.oblevel.browser.home.HomeSearchBarTest.selectedUrl;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.ServerConfig;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import device.DeviceInputs;

/** The ongoing notification shows the weather and the hot word; its taps open the weather page and search the word. */
@RunWith(RobolectricTestRunner.class)
public class HomeNotificationTest extends AfterSplash {

    @Before
    public void setUp() {
        DeviceInputs.place = "上海市";
    }

    @After
    public void tearDown() {
        DeviceInputs.place = null;
    }

    /** The notification's view as the system shows it, its clicks handed to [clicked]. */
    private static View shown(PendingIntent[] clicked) {
        Application app = RuntimeEnvironment.getApplication();
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        if (all.isEmpty()) return null;
        return all.get(0).contentView.apply(app, null, (view, pending, response) -> {
            clicked[0] = pending;
            return true;
        });
    }

    /** The activity intent that a tap on the notification's view [id] sends. */
    private static Intent tap(int id) {
        PendingIntent[] clicked = {null};
        shown(clicked).findViewById(id).performClick();
        return shadowOf(clicked[0]).getSavedIntent();
    }

    private static String text(int id) {
        View view = shown(new PendingIntent[1]);
        return view == null ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void itsTapsSearchTheHotWordAndOpenTheWeatherPage() throws Exception {
        ActivityController<HomeActivity> controller = homeController().setup();
        HomeActivity activity = controller.get();
        waitFor(() -> text(R.id.tv_city).equals("上海市") && !text(R.id.tv_hot_word_txt).isEmpty());
        assertEquals("21", text(R.id.tv_temperature));
        String hotWord = text(R.id.tv_hot_word_txt);
        // both parts refreshed at one moment, as when the weather and the hot words arrive together
        activity.updateHotWordNotification(hotWord, activity.getMNotificationLayout());
        activity.updateWeatherNotification(activity.getViewModel().getWeatherState().getValue().getWeatherInfo(),
                activity.getMNotificationLayout());

        controller.newIntent(tap(R.id.ll_hot_data2));
        String search = searchUrl(activity, hotWord);
        waitFor(() -> search.equals(selectedUrl(activity)));
        assertEquals(search, selectedUrl(activity));

        controller.newIntent(tap(R.id.ll_weather));
        String weather = ServerConfig.url("zuimeih5") + "/page/zh/today.html?lan=zh-cn&partner=examplepartner&cityId=101020100";
        waitFor(() -> weather.equals(selectedUrl(activity)));
        assertEquals(weather, selectedUrl(activity));
    }
}
