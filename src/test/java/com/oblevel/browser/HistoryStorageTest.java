package com.oblevel.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import app.browser.state.HistoryUiModel;
import com.oblevel.browser.components.storage.OblevelHistoryStorage;
import com.oblevel.browser.settings.HistoryViewModel;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import mozilla.components.concept.storage.VisitType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A visit recorded through the app's history storage is listed by the history view model, newest first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryStorageTest {

    @Test
    public void recordedVisitsAreListedNewestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = context;
        OblevelHistoryStorage storage = new OblevelHistoryStorage(context);

        record(storage, "https://example.org/first");
        Thread.sleep(5);
        record(storage, "https://example.org/second");

        HistoryViewModel viewModel = new HistoryViewModel();
        viewModel.getDetailedVisits(storage, 0, 20);
        HistoryUiModel state = null;
        for (int i = 0; i < 200 && state == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            state = viewModel.getState().getValue();
        }

        assertNotNull(state);
        assertFalse(state.getResultError());
        assertEquals(2, state.getMListData().size());
        assertEquals("https://example.org/second", state.getMListData().get(0).getVisitInfo().a_4);
        assertEquals("https://example.org/first", state.getMListData().get(1).getVisitInfo().a_4);
    }

    private static void record(OblevelHistoryStorage storage, String url) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> storage.d(url, new r.a.b.e.h(VisitType.LINK), continuation));
    }
}
