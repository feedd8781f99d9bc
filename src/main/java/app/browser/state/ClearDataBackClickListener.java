/*
 * Click handler for the back control of the clear-data settings screen that moves one level up the
 * navigation stack.
 */
package app.browser.state;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.settings.ClearDataFragment;

public final class ClearDataBackClickListener implements View.OnClickListener {
   public final ClearDataFragment fragment;

   public ClearDataBackClickListener(ClearDataFragment clearDataFragment) {
      this.fragment = clearDataFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be inside a navigation host when this runs, or findNavController throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
