/*
 * Callback interface for sync page events: clear, page load with a string, page error with a
 * message, and integer progress.
 */
package app.sync.api;

import org.jetbrains.annotations.NotNull;

public interface SyncListener {
    void onClear();

    void onPageError(@NotNull String error);

    void onPageLoad(@NotNull String page);

    void onProgress(int progress);
}
