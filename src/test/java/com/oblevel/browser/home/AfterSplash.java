package com.oblevel.browser.home;

import com.oblevel.browser.data.model.StartupConfigResponse;

import org.junit.Before;
import org.junit.BeforeClass;

import server.StubServer;

/** Tests that start where the splash leaves the app: the server replacement answering, the splash's work done. */
public abstract class AfterSplash {
    /** The startup config the splash received. */
    protected StartupConfigResponse config;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void splash() throws Exception {
        config = HomeScreenTest.splashDone();
    }
}
