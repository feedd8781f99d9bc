package com.oblevel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.common.base.ui.util.ext.ViewExtensionsKt;
import app.data.dao.ReadHistoryDao;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.R;
import com.oblevel.browser.data.bean.ReadFavoriteEntity;
import com.oblevel.browser.data.database.OblevelBrowserDatabase;
import java.util.concurrent.Callable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Read favourites are listed by NewsStarHistoryFragment and a multi-delete removes them from the database. */
@RunWith(RobolectricTestRunner.class)
public class NewsStarHistoryTest {

    @Test
    public void readFavouritesAreListedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        ReadHistoryDao dao = OblevelBrowserDatabase.Companion.getInstance(context).readHistoryFavoriteDao();
        ReadFavoriteEntity one = new ReadFavoriteEntity("n1", "第一条", null, "来源", "https://news.example/1",
                "https://news.example/1", new java.util.ArrayList<>(), false, false, 1000L);
        ReadFavoriteEntity two = new ReadFavoriteEntity("n2", "第二条", null, "来源", "https://news.example/2",
                "https://news.example/2", new java.util.ArrayList<>(), false, false, 2000L);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.insertReadFavorite(one, c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.insertReadFavorite(two, c));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsStarHistoryFragment fragment = new NewsStarHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("mType", 1);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitFor(() -> fragment.getBeans().size() == 2);
        RecyclerView list = fragment.requireView().findViewById(R.id.news_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("n2", ((ReadFavoriteEntity) fragment.getBeans().get(0).getDataSource()).getId());

        fragment.requireView().findViewById(R.id.manage).performClick();
        fragment.requireView().findViewById(R.id.select_all).performClick();
        fragment.requireView().findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.confirm).performClick();

        waitFor(() -> readFavorite(dao, "n1") == null && readFavorite(dao, "n2") == null);
        assertNull(readFavorite(dao, "n1"));
        assertEquals(0, fragment.getBeans().size());
        assertEquals(0, list.getAdapter().getItemCount());
        // The fast-click guard is shared by every view; leave it pointing at no view for the next test.
        ViewExtensionsKt.isNotFastClick(new android.view.View(context));
    }

    private static ReadFavoriteEntity readFavorite(ReadHistoryDao dao, String id) throws InterruptedException {
        return (ReadFavoriteEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.getReadFavorite(id, c));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
