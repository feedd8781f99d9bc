package com.oblevel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.data.dao.DownloadItemDao;
import app.storage.DownloadDataSource;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.R;
import com.oblevel.browser.data.bean.DownloadItem;
import com.oblevel.browser.data.bean.DownloadStatus;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** DownloadFragment lists a stored download, and manage / select all / delete removes it from the list and the database. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

    @Test
    public void aStoredDownloadIsListedAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        DownloadItemDao dao = DownloadDataSource.Companion.getInstance(context).getDao();
        dao.insertAdapter.insert(new DownloadItem(7L, DownloadStatus.COMPLETED, "http://127.0.0.1/files/report.pdf",
                "report.pdf", "report.pdf", "application/pdf", 2048L, 2048L, null,
                Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis()));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownloadFragment fragment = new DownloadFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.download_data);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("report.pdf", title.getText().toString());

        fragment.requireView().findViewById(R.id.download_manage).performClick();
        fragment.requireView().findViewById(R.id.download_select_all).performClick();
        fragment.requireView().findViewById(R.id.download_delete).performClick();

        waitFor(() -> dao.getItem(7L) == null && list.getAdapter().getItemCount() == 0);
        assertNull(dao.getItem(7L));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aCheckLeftBehindByCancelIsNotDeletedLater() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        DownloadItemDao dao = DownloadDataSource.Companion.getInstance(context).getDao();
        for (long id = 8L; id <= 9L; id++) {
            dao.insertAdapter.insert(new DownloadItem(id, DownloadStatus.COMPLETED, "http://127.0.0.1/files/" + id + ".pdf",
                    id + ".pdf", id + ".pdf", "application/pdf", 2048L, 2048L, null,
                    Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + id));
        }

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownloadFragment fragment = new DownloadFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.download_data);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        View manage = fragment.requireView().findViewById(R.id.download_manage);
        manage.performClick();
        check(list, 0);
        manage.performClick();
        manage.performClick();
        check(list, 1);
        String kept = ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
        fragment.requireView().findViewById(R.id.download_delete).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        long keptId = kept.equals("8.pdf") ? 8L : 9L;
        assertNotNull(dao.getItem(keptId));
        dao.delete(java.util.Collections.singletonList(dao.getItem(keptId)));
    }

    private static void check(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).findViewById(R.id.check_state).performClick();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
