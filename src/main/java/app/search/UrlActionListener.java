package app.search;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks for opening, copying or sharing a URL. The URL is annotated non-null.
 */
public interface UrlActionListener {
   void onUrlOpened(@NotNull String url);

   void onUrlCopied(@NotNull String url);

   void onUrlShared(@NotNull String url);
}
