package app.search;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selection callbacks. In onRenamed, only the new title may be null.
 */
public interface SelectionListener {
   void onUrlOpened(@NotNull String url);

   void onCleared();

   void onRenamed(@NotNull String title, @Nullable String newTitle);
}
