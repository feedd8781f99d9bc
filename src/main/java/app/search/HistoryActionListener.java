package app.search;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The search screen's actions, as the router hands them on. Only the hint may be null.
 */
public interface HistoryActionListener {
   void onUrlTapped(@NotNull String url);

   void onUrlCommitted(@NotNull String url, @Nullable String hint);

   void onTextChanged(@NotNull String text);

   void onSearchTermsTapped(@NotNull String searchTerms);

   void onEditingCanceled();
}
