package com.oblevel.browser.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.browser.HomeUiModel;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.HomeViewModel;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import device.DeviceInputs;
import server.StubServer;

/** The home screen's weather: the located city, then its weather from the weather server. */
@RunWith(RobolectricTestRunner.class)
public class HomeWeatherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // What the Application sets before any screen reads it.
        AppInstance.INSTANCE.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        DeviceInputs.place = null;
    }

    private static HomeUiModel refresh(HomeViewModel vm) throws InterruptedException {
        vm.refreshWeather();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            HomeUiModel state = vm.getWeatherState().getValue();
            if (state != null && (state.getWeatherInfo() != null || Boolean.TRUE.equals(state.getWeatherError())
                    || Boolean.TRUE.equals(state.getCityError()))) {
                return state;
            }
            Thread.sleep(50);
        }
        return vm.getWeatherState().getValue();
    }

    @Test
    public void theLocatedCityGetsItsWeather() throws Exception {
        DeviceInputs.place = "上海市";
        HomeViewModel vm = new HomeViewModel(RuntimeEnvironment.getApplication());
        HomeUiModel state = refresh(vm);
        assertNotNull(state.getWeatherInfo());
        assertEquals("上海市", state.getWeatherInfo().getCityName());
        assertEquals("101020100", state.getWeatherInfo().getCityCode());
        assertEquals("21", state.getWeatherInfo().getTemperature());
        assertEquals("38", state.getWeatherInfo().getAqi());
        assertEquals("上海市", state.getCity());
    }

    @Test
    public void aCityTheServerDoesNotKnowGivesAWeatherError() throws Exception {
        DeviceInputs.place = "无名镇";
        HomeViewModel vm = new HomeViewModel(RuntimeEnvironment.getApplication());
        HomeUiModel state = refresh(vm);
        assertTrue(state.getWeatherError());
        assertNull(state.getWeatherInfo());
    }
}
