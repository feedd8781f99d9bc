/*
 * Click handler for the back control of the feedback screen that moves one level up the navigation
 * stack.
 */
package app.browser.state;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.settings.FeedbackFragment;

public final class FeedbackBackClickListener implements View.OnClickListener {
   public final FeedbackFragment fragment;

   public FeedbackBackClickListener(FeedbackFragment feedbackFragment) {
      this.fragment = feedbackFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be inside a navigation host when this runs, or findNavController throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
