package app.search;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * History callbacks use non-null keys. Only the edited value may be null.
 */
public interface HistoryActionListener {
   void onItemOpened(@NotNull String key);

   void onItemEdited(@NotNull String key, @Nullable String newValue);

   void onItemDeleted(@NotNull String key);

   void onItemShared(@NotNull String shareStr);

   void onClearAll();
}
