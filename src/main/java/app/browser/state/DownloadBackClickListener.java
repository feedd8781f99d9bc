/*
 * Click handler for the back control of the download settings screen that moves one level up the
 * navigation stack.
 */
package app.browser.state;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.settings.DownloadFragment;

public final class DownloadBackClickListener implements View.OnClickListener {
   public final DownloadFragment fragment;

   public DownloadBackClickListener(DownloadFragment downloadFragment) {
      this.fragment = downloadFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be inside a navigation host when this runs, or findNavController throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
