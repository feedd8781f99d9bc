/*
 * Click handler for the back control of the default-browser settings screen, which returns to the
 * previous navigation destination.
 */
package app.browser.state;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.settings.DefaultBrowserFragment;

public final class DefaultBrowserBackClickListener implements View.OnClickListener {
   public final DefaultBrowserFragment fragment;

   public DefaultBrowserBackClickListener(DefaultBrowserFragment defaultBrowserFragment) {
      this.fragment = defaultBrowserFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be inside a navigation host at click time, or findNavController throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
