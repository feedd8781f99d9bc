package com.oblevel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.R;
import com.oblevel.browser.utils.ThirdPartyInstance;
import com.oblevel.sdk.news.OblevelNewsSdk;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import host.NullTextToast;
import server.BrowserApiServers;
import server.StubServer;

/** The feedback screen posts the typed text to the app's API (usertip on the server replacement) and clears the field. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NullTextToast.class)
public class FeedbackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theTypedFeedbackIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = app;
        ThirdPartyInstance.applicationContext = app;
        OblevelNewsSdk.init(app, "oblevel-news-app", "oblevel-news-key");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FeedbackFragment fragment = new FeedbackFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        EditText content = fragment.requireView().findViewById(R.id.feedback_content);
        content.setText("设置页的反馈能发出去");
        fragment.requireView().findViewById(R.id.feedback_commit).performClick();

        waitFor(() -> BrowserApiServers.feedback.contains("设置页的反馈能发出去") && content.getText().length() == 0);
        assertTrue(BrowserApiServers.feedback.contains("设置页的反馈能发出去"));
        assertEquals("", content.getText().toString());
        assertEquals("反馈已提交，感谢您的意见", ShadowToast.getTextOfLatestToast());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
