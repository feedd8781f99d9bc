/*
 * Immutable UI state holding a single deleteState flag, with value equality so two states with the
 * same flag compare equal.
 */
package app.browser.state;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.text.StringHelper;

public final class DownloadUiModel {

   public final boolean deleteState;

   public DownloadUiModel(boolean deleteState) {
      this.deleteState = deleteState;
   }

   @Override
   public boolean equals(@Nullable Object obj) {
      if (this != obj) {
         // Equal only to another DownloadUiModel whose flag matches.
         return obj instanceof DownloadUiModel && this.deleteState == ((DownloadUiModel) obj).deleteState;
      }
      return true;
   }

   @Override
   public int hashCode() {
      // Hash is 1 for true and 0 for false, so equal models always get equal hashes.
      boolean z = this.deleteState;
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
      return StringHelper.appendBooleanAndSuffix(StringHelper.stringToBuilder("DownloadUiModel(deleteState="), this.deleteState, ")");
   }
}
