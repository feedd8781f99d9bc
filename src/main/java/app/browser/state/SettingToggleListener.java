/*
 * Connects a switch to the app settings, so toggling it sets whether the app follows the device
 * theme.
 */
package app.browser.state;

import android.widget.CompoundButton;

import app.browser.ui.ad.AppSettings;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final AppSettings settings;

   public SettingToggleListener(AppSettings appSettings) {
      this.settings = appSettings;
   }

   @Override
   public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
      AppSettings appSettings = this.settings;
      // The checked state is passed straight through as the new value.
      appSettings.setShouldFollowDeviceTheme(isChecked);
   }
}
