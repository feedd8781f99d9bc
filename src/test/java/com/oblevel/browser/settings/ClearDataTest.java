package com.oblevel.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import androidx.appcompat.app.AppCompatActivity;
import app.browser.AppComponents;
import app.common.base.ui.util.ext.ViewExtensionsKt;
import app.data.dao.ReadHistoryDao;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.BrowserApplication;
import com.oblevel.browser.R;
import com.oblevel.browser.components.storage.OblevelHistoryStorage;
import com.oblevel.browser.data.bean.ReadHistoryEntity;
import com.oblevel.browser.data.database.OblevelBrowserDatabase;
import com.oblevel.browser.ext.ComponentsKt;
import java.util.ArrayList;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Clear data empties the stores whose rows are checked (visit and read history) and leaves the others (input history). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApplication.class)
public class ClearDataTest {

    @Test
    public void clearsOnlyTheChosenStores() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        AppComponents components = ComponentsKt.getComponents(context);
        OblevelHistoryStorage history = components.getHistoryStorage();
        ReadHistoryDao readDao = OblevelBrowserDatabase.Companion.getInstance(context).readHistoryFavoriteDao();

        run((scope, c) -> history.d("https://example.org/visited", new r.a.b.e.h(VisitType.LINK), c));
        run((scope, c) -> readDao.insertReadHistory(new ReadHistoryEntity("r1", "读过", null, "来源",
                "https://news.example/r1", "https://news.example/r1", new ArrayList<>(), false, false, 1000L), c));
        run((scope, c) -> components.getInputHistoryStorage().insert("天气", true, c));
        assertEquals(1, visits(history).size());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ClearDataFragment fragment = new ClearDataFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // visit history stays checked; input history, cookies and image cache are unchecked by tapping their rows
        fragment.requireView().findViewById(R.id.clean_two).performClick();
        fragment.requireView().findViewById(R.id.clean_three).performClick();
        fragment.requireView().findViewById(R.id.clean_four).performClick();
        assertEquals(false, ((CheckBox) fragment.requireView().findViewById(R.id.clean_checkout_input_history)).isChecked());

        fragment.requireView().findViewById(R.id.clean_data).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.confirm).performClick();

        waitFor(() -> visits(history).isEmpty() && run((scope, c) -> readDao.getReadHistory("r1", c)) == null);
        assertEquals(0, visits(history).size());
        assertNull(run((scope, c) -> readDao.getReadHistory("r1", c)));
        assertNotNull(run((scope, c) -> components.getInputHistoryStorage().getDao().getInputHistoryByContent("天气", c)));
        // The fast-click guard is shared by every view; leave it pointing at no view for the next test.
        ViewExtensionsKt.isNotFastClick(new android.view.View(context));
    }

    public static List<?> visits(OblevelHistoryStorage history) throws InterruptedException {
        return (List<?>) run((scope, c) -> history.getVisitsPaginated(10, 0, c));
    }

    public static Object run(kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super Object>, Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
