package com.oblevel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.data.dao.VisitHistoryDaoImpl;
import app.ui.list.HistoryAdapter;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.R;
import com.oblevel.browser.components.storage.OblevelHistoryStorage;
import com.oblevel.browser.data.database.OblevelBrowserDatabase;
import com.oblevel.browser.data.database.OblevelBrowserDatabase_Impl;
import com.oblevel.browser.ext.ComponentsKt;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import mozilla.components.concept.storage.VisitType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** HistoryFragment lists the visits grouped by day (today, yesterday) and deletes the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {

    @Test
    public void visitsAreGroupedByDayAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        OblevelHistoryStorage storage = ComponentsKt.getComponents(context).getHistoryStorage();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> storage.d("https://example.org/today-1", new r.a.b.e.h(VisitType.LINK), c));
        Thread.sleep(5);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> storage.d("https://example.org/today-2", new r.a.b.e.h(VisitType.LINK), c));
        VisitHistoryDaoImpl dao = (VisitHistoryDaoImpl) ((OblevelBrowserDatabase_Impl) OblevelBrowserDatabase.Companion.getInstance(context)).visitHistoryDao;
        long yesterday = System.currentTimeMillis() - 24L * 3600 * 1000;
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> dao.insertOrUpdateHistory("https://example.org/yesterday", 1, yesterday, c));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HistoryFragment fragment = new HistoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        assertEquals("https://example.org/today-2", adapter.getItems().get(0).getVisitInfo().a_4);
        assertEquals("今天", adapter.getGroupName(0));
        assertEquals("今天", adapter.getGroupName(1));
        assertEquals("昨天", adapter.getGroupName(2));
        assertTrue(adapter.isItemHeader(0));
        assertFalse(adapter.isItemHeader(1));
        assertTrue(adapter.isItemHeader(2));
        assertEquals(1, list.getItemDecorationCount());

        fragment.requireView().findViewById(R.id.manage).performClick();
        fragment.requireView().findViewById(R.id.select_all).performClick();
        fragment.requireView().findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.confirm).performClick();

        waitFor(() -> visits(storage).isEmpty() && adapter.getItemCount() == 0);
        assertTrue(visits(storage).isEmpty());
        assertEquals(0, adapter.getItemCount());
        // The fast-click guard is shared by every view; leave it pointing at no view for the next test.
        app.common.base.ui.util.ext.ViewExtensionsKt.isNotFastClick(new android.view.View(context));
    }

    @Test
    public void aCheckLeftBehindByDoneIsNotDeletedLater() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        OblevelHistoryStorage storage = ComponentsKt.getComponents(context).getHistoryStorage();
        for (String page : new String[] {"https://example.org/first", "https://example.org/second"}) {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> storage.d(page, new r.a.b.e.h(VisitType.LINK), c));
            Thread.sleep(5);
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HistoryFragment fragment = new HistoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        android.view.View manage = fragment.requireView().findViewById(R.id.manage);
        manage.performClick();
        check(list, 0);
        manage.performClick();
        manage.performClick();
        check(list, 1);
        fragment.requireView().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        waitFor(() -> visits(storage).size() == 1);
        assertEquals(1, visits(storage).size());
        assertEquals("https://example.org/second", ((HistoryAdapter) list.getAdapter()).getItems().get(0).getVisitInfo().a_4);
        List left = visits(storage);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> storage.deleteHistoryList(left, c));
        app.common.base.ui.util.ext.ViewExtensionsKt.isNotFastClick(new android.view.View(context));
    }

    private static void check(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).findViewById(R.id.check_state).performClick();
    }

    private static List<?> visits(OblevelHistoryStorage storage) throws InterruptedException {
        return (List<?>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> storage.getVisitsPaginated(20, 0, c));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
