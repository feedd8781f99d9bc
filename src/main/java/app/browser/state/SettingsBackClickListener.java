/*
 * Click handler for the back control of the settings screen that moves one level up the navigation
 * stack.
 */
package app.browser.state;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.settings.SettingsFragment;

public final class SettingsBackClickListener implements View.OnClickListener {
   public final SettingsFragment fragment;

   public SettingsBackClickListener(SettingsFragment settingsFragment) {
      this.fragment = settingsFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be inside a navigation host when this runs, or findNavController throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
