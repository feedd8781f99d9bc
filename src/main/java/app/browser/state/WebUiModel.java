/*
 * Immutable UI state for the web page holding a single isFavorite flag, with value equality on
 * that flag.
 */
package app.browser.state;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.text.StringHelper;

public final class WebUiModel {

   public final boolean isFavorite;

   public WebUiModel(boolean isFavorite) {
      this.isFavorite = isFavorite;
   }

   @Override
   public boolean equals(@Nullable Object obj) {
      if (this != obj) {
         // Equal only to another WebUiModel whose flag matches.
         return obj instanceof WebUiModel && this.isFavorite == ((WebUiModel) obj).isFavorite;
      }
      return true;
   }

   @Override
   public int hashCode() {
      // Hash is 1 for true and 0 for false, so equal models get equal hashes.
      boolean z = this.isFavorite;
      if (z) {
         return 1;
      }
      return z ? 1 : 0;
   }

   @Override
   @NotNull
   public String toString() {
      // StringHelper assembles the text from the literal prefix, the flag and a closing
      // parenthesis.
      return StringHelper.appendBooleanAndSuffix(StringHelper.stringToBuilder("BWebUiModel(isFavorite="), this.isFavorite, ")");
   }
}
