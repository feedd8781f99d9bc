package app.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A tapped push message opens the app's news link with the message's fields, whatever they hold. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkClickHandlerTest {

    @Test
    public void theNewsLinkCarriesAnArticleUrlWithItsOwnQueryWholeAndTheImage() {
        Application app = RuntimeEnvironment.getApplication();
        UMessage message = new UMessage();
        message.message_id = "m1";
        message.title = "早间 新闻";
        message.text = "摘要";
        message.extra.put("url", "https://example.org/news/1022-1.html?from=push&id=1022-1");
        message.extra.put("image", "https://example.org/img/1022-1.jpg");

        new DeepLinkClickHandler().launchApp(app, message);

        Uri link = Shadows.shadowOf(app).getNextStartedActivity().getData();
        assertEquals("open_news", link.getHost());
        assertEquals("https://example.org/news/1022-1.html?from=push&id=1022-1", link.getQueryParameter("detailUrl"));
        assertEquals("早间 新闻", link.getQueryParameter("title"));
        assertEquals("https://example.org/img/1022-1.jpg", link.getQueryParameter("images"));
    }
}
