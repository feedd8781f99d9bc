/*
 * Binds url as the only parameter of ReadDao's deleteFavoriteByIdStatement and runs it once in a
 * transaction, returning Unit.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteByUrlCallable implements Callable {
    public final ReadDao readDao;
    public final String url;

    @Override
    public Object call() {
        SupportSQLiteStatement acquire = readDao.deleteFavoriteByIdStatement.acquire();
        String str = this.url;
        // A null url binds SQL NULL to parameter 1.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        readDao.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            readDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // The transaction ends before the shared statement is released, and both happen even
            // when the update throws.
            readDao.database.endTransaction();
            readDao.deleteFavoriteByIdStatement.release(acquire);
        }
    }

    public DeleteByUrlCallable(ReadDao readDao, String str) {
        this.readDao = readDao;
        this.url = str;
    }
}
