package app.search;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks of the awesome bar's suggestions: a suggestion's text put into the search box, a URL
 * tapped, search terms tapped. Each value is annotated non-null.
 */
public interface UrlActionListener {
   void onTextChanged(@NotNull String text);

   void onUrlTapped(@NotNull String url);

   void onSearchTermsTapped(@NotNull String searchTerms);
}
