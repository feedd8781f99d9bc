/*
 * Click handler for a back control on the about-us settings screen: it pops the navigation stack
 * by one level.
 */
package app.browser.state;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.settings.AboutUsFragment;

public final class AboutUsBackClickListener implements View.OnClickListener {
   public final AboutUsFragment fragment;

   public AboutUsBackClickListener(AboutUsFragment aboutUsFragment) {
      this.fragment = aboutUsFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be hosted by a navigation host when clicked, or findNavController
      // throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
