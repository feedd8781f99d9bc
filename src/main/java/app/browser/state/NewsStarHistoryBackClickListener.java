/*
 * Click handler for the back control of the news-star-history screen, which returns to the
 * previous navigation destination.
 */
package app.browser.state;

import android.view.View;

import androidx.navigation.fragment.FragmentKt;

import com.oblevel.browser.settings.NewsStarHistoryFragment;

public final class NewsStarHistoryBackClickListener implements View.OnClickListener {
   public final NewsStarHistoryFragment fragment;

   public NewsStarHistoryBackClickListener(NewsStarHistoryFragment newsStarHistoryFragment) {
      this.fragment = newsStarHistoryFragment;
   }

   @Override
   public final void onClick(View view) {
      // The fragment must be inside a navigation host at click time, or findNavController throws.
      FragmentKt.findNavController(this.fragment).navigateUp();
   }
}
