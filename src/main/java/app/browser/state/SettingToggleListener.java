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
      // Index 3 selects the property metadata passed to the shouldFollowDeviceTheme delegate, so
      // it must stay aligned with that delegate.
      appSettings.shouldFollowDeviceTheme.setValue(appSettings, AppSettings.delegatedProperties[3], isChecked);
   }
}
