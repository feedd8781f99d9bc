package com.oblevel.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.browser.AppComponents;
import java.util.ArrayList;
import java.util.List;
import mozilla.components.feature.tabs.TabsUseCases;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sessions, search and private tabs through the app's components, built as BrowserApplication
 * builds them but on Robolectric's plain application, so no start-up work runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentsTest {

    /** The search url the start-up config would give; the engine here fetches nothing. */
    private static final String SEARCH_URL = "https://search.example.org/s?wd=";

    private Application app;

    /**
     * The server setting is read once per class loader; read here, before any test runs, it takes
     * the oblevel.server value the run was started with, for this and the later test classes.
     */
    @BeforeClass
    public static void readServerSetting() {
        assertNotNull(ServerConfig.BASE_URL);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInstance.applicationContext = app;
    }

    /** A component set whose engine lets every load through (no error-page interceptor). */
    private AppComponents newComponents() {
        AppComponents components = new AppComponents(app);
        // ErrorPageProvider asks the application's components for the request interceptor; the
        // plain test application has none, so the engine here loads without it.
        components.getEngine().getSettings().setD(null);
        return components;
    }

    @Test
    public void sessionsAreRestoredWithTheSelectedOne() throws Exception {
        AppComponents first = newComponents();
        r.a.a.h.c sessionManager = first.getSessionManager();
        assertEquals(1, sessionManager.t().size());

        r.a.a.h.b one = new r.a.a.h.b("https://example.org/one");
        r.a.a.h.b two = new r.a.a.h.b("https://example.org/two");
        sessionManager.add(one, false, null, null);
        sessionManager.add(two, true, null, null);
        sessionManager.select(one);

        // Auto-save writes the snapshot on its own thread, at most once per two seconds.
        r.a.a.h.e.b storage = new r.a.a.h.e.b(app, first.getEngine());
        r.a.a.h.c.Snapshot snapshot = null;
        for (int i = 0; i < 100; i++) {
            snapshot = storage.restore();
            if (snapshot != null && snapshot.a_4.size() == 3 && snapshot.b == 1) break;
            Thread.sleep(100);
        }
        assertNotNull(snapshot);
        assertEquals(3, snapshot.a_4.size());

        AppComponents second = newComponents();
        r.a.a.h.c restored = second.getSessionManager();
        List<String> ids = new ArrayList<>();
        for (r.a.a.h.b session : restored.t()) ids.add(session.z);
        assertEquals(3, ids.size());
        assertTrue(ids.contains(one.z));
        assertTrue(ids.contains(two.z));
        assertEquals(one.z, restored.s().z);
        assertEquals("https://example.org/one", restored.s().s());

        r.a.a.i.c.a state = second.getStore().getG();
        assertEquals(3, state.a_4.size());
        assertEquals(one.z, state.b);
    }

    @Test
    public void searchLoadsTheDefaultEngineUrlIntoTheSelectedSession() {
        AppViewModel viewModel = new AppViewModel(app);
        viewModel.getSearchUrl().setValue(SEARCH_URL);
        AppInstance.appViewModel = viewModel;

        AppComponents components = newComponents();
        r.a.a.h.b selected = components.getSessionManager().s();
        assertNotNull(selected);

        r.a.c.i.c.a search = components.getSearchUseCases().getDefaultSearch().getValue();
        q.a.l2.s_2.k0(search, "hello world", null, null, 6, null);
        ShadowLooper.idleMainLooper();

        String expected = SEARCH_URL + "hello%20world";
        assertEquals(selected.z, components.getSessionManager().s().z);
        assertEquals(expected, selected.s());
        assertEquals("hello world", selected.getSearchTerms());
        r.a.a.i.c.a state = components.getStore().getG();
        assertEquals(selected.z, state.b);
        for (r.a.a.i.c.j tab : state.a_4) {
            if (tab.getId().equals(selected.z)) assertEquals(expected, tab.b.getUrl());
        }
    }

    @Test
    public void privateTabIsKeptApartFromNormalTabs() {
        AppComponents components = newComponents();
        TabsUseCases tabs = components.getTabsUseCases();
        String privateId = TabsUseCases.a.b(tabs.a(), "https://example.org/private", true, false, null, null, null, 60);
        String normalId = TabsUseCases.b.b(tabs.b(), "https://example.org/normal", true, false, null, null, null, null, 124);

        r.a.a.i.c.a state = components.getStore().getG();
        List<String> normal = new ArrayList<>();
        for (r.a.a.i.c.j tab : q.a.l2.s_2.X(state)) normal.add(tab.getId());
        List<String> privateTabs = new ArrayList<>();
        for (r.a.a.i.c.j tab : q.a.l2.s_2.Y(state)) privateTabs.add(tab.getId());

        assertEquals(1, privateTabs.size());
        assertEquals(privateId, privateTabs.get(0));
        assertTrue(normal.contains(normalId));
        assertFalse(normal.contains(privateId));
        assertTrue(components.getSessionManager().h(privateId).x);
        assertFalse(components.getSessionManager().h(normalId).x);
        assertEquals(normalId, components.selectedTabId());
    }
}
