/*
 * Saves the push on/off switch setting, then turns the push agent on or off to match it.
 */
package app.browser.state;

import android.widget.CompoundButton;

import com.umeng.message.PushAgent;
import com.oblevel.browser.AppInstance;

import app.push.PushDisableCallback;
import app.push.PushEnableCallback;
import app.push.UrlBuilder;

public final class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
   /**
    * Holds no state, so one shared instance serves every switch.
    */
   public static final PushSwitchListener instance = new PushSwitchListener();

   @Override public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
      AppInstance appInstance = AppInstance.INSTANCE;
      // The setting is saved before the agent is called. apply() writes it in the background, and
      // the saved value does not depend on whether the agent call succeeds.
      AppInstance.getConfigSharedPreferences().edit().putBoolean("PUSH_SWITCH", isChecked).apply();
      PushAgent pushAgent = PushAgent.getInstance(
         UrlBuilder.appContext
      );
      // Enabling and disabling report their results through separate callback objects.
      if (isChecked) {
         pushAgent.enable(new PushEnableCallback());
      } else {
         pushAgent.disable(new PushDisableCallback());
      }
   }
}
