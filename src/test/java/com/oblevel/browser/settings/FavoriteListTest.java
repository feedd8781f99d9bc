package com.oblevel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.browser.state.FavoriteUiModel;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.BrowserApplication;
import com.oblevel.browser.R;
import com.oblevel.browser.components.storage.OblevelBookmarksStorage;
import com.oblevel.browser.data.bean.BookmarksEntity;
import com.oblevel.browser.data.database.OblevelBrowserDatabase;
import com.oblevel.browser.ext.ComponentsKt;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Bookmarks added through the app's edit-star path are listed by the favourites view model, and a multi-delete removes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApplication.class)
public class FavoriteListTest {

    @Test
    public void bookmarksAreListedAndMultiDeleteRemovesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        OblevelBookmarksStorage storage = ComponentsKt.getComponents(context).getBookmarksStorage();

        EditStarViewModel editStar = new EditStarViewModel();
        editStar.addBookmark(storage, "第一页", "https://example.org/one");
        waitFor(() -> children().size() == 1);
        editStar.addBookmark(storage, "第二页", "https://example.org/two");
        waitFor(() -> children().size() == 2);

        FavoriteViewModel viewModel = new FavoriteViewModel();
        viewModel.getBookmark();
        waitFor(() -> viewModel.getState().getValue() != null);
        FavoriteUiModel state = viewModel.getState().getValue();
        assertNotNull(state);
        assertEquals(2, state.getBookMarkList().size());
        // newest position first
        assertEquals("https://example.org/two", state.getBookMarkList().get(0).getBookmarksEntity().getUrl());
        assertEquals("https://example.org/one", state.getBookMarkList().get(1).getBookmarksEntity().getUrl());

        viewModel.deleteBookmarks(Collections.singletonList(state.getBookMarkList().get(0).getBookmarksEntity()));
        waitFor(() -> viewModel.getState().getValue().getDeleteState());
        assertTrue(viewModel.getState().getValue().getDeleteState());
        List<BookmarksEntity> left = children();
        assertEquals(1, left.size());
        assertEquals("https://example.org/one", left.get(0).getUrl());
    }

    /** In manage mode 全选 selects every bookmark and reads 取消全选; tapped again it clears the selection. */
    @Test
    public void selectAllTogglesInManageMode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        OblevelBookmarksStorage storage = ComponentsKt.getComponents(context).getBookmarksStorage();
        int before = children().size(); // the database outlives a test
        new EditStarViewModel().addBookmark(storage, "第一页", "https://example.org/one");
        waitFor(() -> children().size() == before + 1);
        new EditStarViewModel().addBookmark(storage, "第二页", "https://example.org/two");
        waitFor(() -> children().size() == before + 2);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FavoriteFragment fragment = new FavoriteFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.adapter.getItemCount() == before + 2);
        fragment.requireView().findViewById(R.id.manage).performClick();
        TextView selectAll = fragment.requireView().findViewById(R.id.select_all);
        assertEquals("全选", selectAll.getText().toString());
        selectAll.performClick();
        assertEquals("取消全选", selectAll.getText().toString());
        assertEquals(before + 2, fragment.getSelectedFavorites().size());
        assertTrue(fragment.requireView().findViewById(R.id.delete).isEnabled());
        selectAll.performClick();
        assertEquals("全选", selectAll.getText().toString());
        assertTrue(fragment.getSelectedFavorites().isEmpty());
        assertFalse(fragment.requireView().findViewById(R.id.delete).isEnabled());
    }

    @SuppressWarnings("unchecked")
    private static List<BookmarksEntity> children() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        return (List<BookmarksEntity>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> OblevelBrowserDatabase.Companion.getInstance(context).bookmarksDao().getChildren("mobile___", c));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
