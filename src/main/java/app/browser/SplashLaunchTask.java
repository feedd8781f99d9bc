package app.browser;

import android.content.Intent;
import android.content.SharedPreferences;

import com.oblevel.browser.Activity_Splash;
import com.oblevel.browser.AppInstance;
import com.oblevel.browser.HomeActivity;

public final class SplashLaunchTask implements Runnable {
    public final Activity_Splash splash;


    @Override
    public final void run() {
        // getAndSet makes the jump happen at most once, even if this task runs more than once.
        if (!splash.jumpHandled.getAndSet(true)) {
            Intent intent = splash.getIntent();
            // Reuses the splash intent, so its extras and data carry over to HomeActivity.
            intent.setClassName(splash, HomeActivity.class.getName());
            if (splash.getViewModel() == null) {
                throw null;
            }
            SharedPreferences configSharedPreferences = AppInstance.getConfigSharedPreferences();

            // Counts launches that reach the home screen, starting from 0 when the key is unset.
            int activeCount = configSharedPreferences.getInt("active_count", 0) + 1;
            AppInstance.getConfigSharedPreferences().edit().putInt("active_count", activeCount).apply();
            splash.startActivity(intent);
            splash.finish();
        }
    }


    public SplashLaunchTask(Activity_Splash splash) {
        this.splash = splash;
    }
}
