package app.search;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Callbacks of the search toolbar. In onUrlCommitted, only the hint may be null.
 */
public interface SelectionListener {
   void onTextChanged(@NotNull String text);

   void onEditingCanceled();

   void onUrlCommitted(@NotNull String url, @Nullable String hint);
}
