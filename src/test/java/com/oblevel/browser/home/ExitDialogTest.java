package com.oblevel.browser.home;

import static com.oblevel.browser.browser.BrowserScreenTest.shown;
import static com.oblevel.browser.home.HomeScreenTest.homeController;
import static com.oblevel.browser.home.HomeScreenTest.launchHome;
import static com.oblevel.browser.home.HomeScreenTest.waitFor;
import static com.oblevel.browser.settings.ClearDataTest.run;
import static com.oblevel.browser.settings.ClearDataTest.visits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;

import app.browser.AppComponents;
import app.data.dao.ReadHistoryDao;
import com.oblevel.browser.HomeActivity;
import com.oblevel.browser.R;
import com.oblevel.browser.components.storage.OblevelHistoryStorage;
import com.oblevel.browser.data.bean.ReadHistoryEntity;
import com.oblevel.browser.data.database.OblevelBrowserDatabase;
import com.oblevel.browser.ext.ComponentsKt;
import com.oblevel.browser.view.ExitConfirmDialog;

import java.util.ArrayList;

import mozilla.components.concept.storage.VisitType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Back on the home screen asks before leaving: the first box clears the histories, the second stops the question. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest extends AfterSplash {
    private static final String PAGE = "https://example.org/visited";

    private AppComponents components;
    private ReadHistoryDao readDao;

    /** A visit, a read article, a search and a cookie, as browsing leaves them. */
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        components = ComponentsKt.getComponents(context);
        readDao = OblevelBrowserDatabase.Companion.getInstance(context).readHistoryFavoriteDao();
        run((scope, c) -> components.getHistoryStorage().d(PAGE, new r.a.b.e.h(VisitType.LINK), c));
        run((scope, c) -> readDao.insertReadHistory(new ReadHistoryEntity("r1", "读过", null, "来源",
                PAGE, PAGE, new ArrayList<>(), false, false, 1000L), c));
        run((scope, c) -> components.getInputHistoryStorage().insert("天气", true, c));
        CookieManager.getInstance().setCookie(PAGE, "seen=1");
    }

    private static ExitConfirmDialog backOnHome(HomeActivity activity) throws InterruptedException {
        waitFor(() -> shown(activity) instanceof HomeFragment);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        return (ExitConfirmDialog) ShadowDialog.getLatestDialog();
    }

    private Object searched() throws InterruptedException {
        return run((scope, c) -> components.getInputHistoryStorage().getDao().getInputHistoryByContent("天气", c));
    }

    @Test
    public void theFirstBoxClearsTheHistoriesAndTheDialogClosesWithTheApp() throws Exception {
        ActivityController<HomeActivity> controller = homeController().setup();
        HomeActivity activity = controller.get();
        ExitConfirmDialog dialog = backOnHome(activity);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.clear_cache_on_exit).performClick();
        dialog.findViewById(R.id.exit_dialog_exit).performClick();

        OblevelHistoryStorage history = components.getHistoryStorage();
        waitFor(activity::isFinishing);
        assertEquals(0, visits(history).size());
        assertNull(run((scope, c) -> readDao.getReadHistory("r1", c)));
        assertNull(searched());
        assertNull(CookieManager.getInstance().getCookie(PAGE));
        assertFalse(activity.getSharedPreferences("exit", 0).getBoolean("noHint", false));
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSecondBoxLeavesTheHistoriesAndStopsTheQuestion() throws Exception {
        int visited = visits(components.getHistoryStorage()).size();
        HomeActivity activity = launchHome();
        ExitConfirmDialog dialog = backOnHome(activity);
        dialog.findViewById(R.id.clear_history_on_exit).performClick();
        dialog.findViewById(R.id.exit_dialog_exit).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(visited, visits(components.getHistoryStorage()).size());
        assertNotNull(searched());

        HomeActivity again = launchHome();
        backOnHome(again);
        assertTrue(again.isFinishing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
