/*
 * Runs ReadDao's clearHistoryStatement once inside a database transaction and returns Unit.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteAllBookmarksCallable implements Callable {
    public final ReadDao readDao;

    @Override
    public Object call() {
        // The statement is acquired before the transaction and released after endTransaction. If
        // the update throws, the transaction ends without being marked successful and rolls back,
        // and the statement is still released.
        SupportSQLiteStatement acquire = readDao.clearHistoryStatement.acquire();
        readDao.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            readDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            readDao.database.endTransaction();
            readDao.clearHistoryStatement.release(acquire);
        }
    }

    public DeleteAllBookmarksCallable(ReadDao readDao) {
        this.readDao = readDao;
    }
}
