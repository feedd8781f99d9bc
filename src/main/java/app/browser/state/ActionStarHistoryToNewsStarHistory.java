/*
 * Navigation action from the star-history screen to the news-star-history screen, carrying one
 * integer argument.
 */
package app.browser.state;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.oblevel.browser.R;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.text.StringHelper;

public final class ActionStarHistoryToNewsStarHistory implements NavDirections {

   /**
    * Passed to the destination under the key "mType"; the no-argument constructor sets it to 1.
    */
   public final int type;

   public ActionStarHistoryToNewsStarHistory() {
      this.type = 1;
   }

   public ActionStarHistoryToNewsStarHistory(int type) {
      this.type = type;
   }

   @Override
   public boolean equals(@Nullable Object obj) {
      if (this != obj) {
         // Two actions are equal only when both are this class and carry the same type, which
         // matches hashCode returning the type.
         return obj instanceof ActionStarHistoryToNewsStarHistory && this.type == ((ActionStarHistoryToNewsStarHistory) obj).type;
      }
      return true;
   }

   @Override
   public int getActionId() {
      // Fixed action id from the navigation graph, the same for every type value.
      return R.id.action_starHistory_to_newsStarHistory;
   }

   @Override
   @NotNull
   public Bundle getArguments() {
      // A new bundle per call, so callers may change it without touching this action.
      Bundle bundle = new Bundle();
      bundle.putInt("mType", this.type);
      return bundle;
   }

   @Override
   public int hashCode() {
      // For example, new ActionStarHistoryToNewsStarHistory() and new
      // ActionStarHistoryToNewsStarHistory(1) both hash to 1 and are equal.
      return this.type;
   }

   @Override
   @NotNull
   public String toString() {
      return StringHelper.appendIntAndString(StringHelper.stringToBuilder("ActionStarHistoryFragmentToNewsStarHistoryFragment(mType="), this.type, ")");
   }
}
