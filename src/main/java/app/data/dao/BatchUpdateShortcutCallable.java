/*
 * Hands a list of entities to DownloadItemDao's delete adapter inside a single transaction and
 * returns Unit for Room's coroutine helper.
 */
package app.data.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class BatchUpdateShortcutCallable implements Callable {
    public final DownloadItemDao dao;
    public final List shortcuts;

    public BatchUpdateShortcutCallable(DownloadItemDao dao, List shortcuts) {
        this.dao = dao;
        this.shortcuts = shortcuts;
    }

    public Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.deleteAdapter.handleMultiple(this.shortcuts);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Runs on success and on failure alike, committing only if the transaction was marked
            // successful and rolling back otherwise.
            this.dao.database.endTransaction();
        }
    }
}
