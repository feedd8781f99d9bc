package com.oblevel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.R;
import com.oblevel.browser.data.bean.BookmarksEntity;
import com.oblevel.browser.data.database.OblevelBrowserDatabase;
import com.oblevel.browser.settings.bean.BookMarkBean;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** EditStarFragment: an edited title, starred and confirmed with the toolbar's finish item, is saved as a bookmark of the page's url. */
@RunWith(RobolectricTestRunner.class)
public class EditStarTest {

    @Test
    public void theEditedTitleIsSavedWithTheUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditStarFragment fragment = new EditStarFragment();
        Bundle args = new Bundle();
        args.putParcelable("mSession", new BookMarkBean("旧标题", "https://example.org/page"));
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Navigation.setViewNavController(fragment.requireView(), new NavController(context));
        waitFor(() -> fragment.getViewModel().getState().getValue() != null);

        EditText title = fragment.requireView().findViewById(R.id.edit_title);
        assertEquals("旧标题", title.getText().toString());
        title.setText("新标题");
        fragment.requireView().findViewById(R.id.star_sel).performClick();
        Toolbar toolbar = fragment.requireView().findViewById(R.id.add_toolbar);
        ShadowLooper.idleMainLooper();
        MenuItem finish = toolbar.getMenu().findItem(R.id.editFinish);
        assertNotNull(finish);
        toolbar.getMenu().performIdentifierAction(R.id.editFinish, 0);

        waitFor(() -> saved().size() == 1);
        List<BookmarksEntity> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("新标题", saved.get(0).getTitle());
    }

    /** The bookmarks under the mobile root with the page's url. */
    @SuppressWarnings("unchecked")
    private static List<BookmarksEntity> saved() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        List<BookmarksEntity> all = (List<BookmarksEntity>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> OblevelBrowserDatabase.Companion.getInstance(context).bookmarksDao().getChildren("mobile___", c));
        return all.stream().filter(b -> "https://example.org/page".equals(b.getUrl())).collect(java.util.stream.Collectors.toList());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
