/*
 * Click handler for the back control of the shortcuts screen, which moves one level up the
 * navigation stack.
 */
package app.home;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.home.ShortcutsFragment;

public final class ShortcutsBackClickListener implements View.OnClickListener {
   public final ShortcutsFragment fragment;

   public ShortcutsBackClickListener(ShortcutsFragment shortcutsFragment) {
      this.fragment = shortcutsFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be inside a navigation host when clicked, or findNavController throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
