/*
 * Click handler for the back control of the edit-star screen that moves one level up the
 * navigation stack.
 */
package app.browser.state;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.settings.EditStarFragment;

public final class EditStarBackClickListener implements View.OnClickListener {
   public final EditStarFragment fragment;

   public EditStarBackClickListener(EditStarFragment editStarFragment) {
      this.fragment = editStarFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be inside a navigation host when this runs, or findNavController throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
