/*
 * Empties the visit history by running the DAO's shared clearAllStatement inside one transaction,
 * then gives the statement back whether or not the delete succeeded.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class ClearVisitHistoryCallable implements Callable<Object> {
    public final VisitHistoryDaoImpl dao;

    public ClearVisitHistoryCallable(VisitHistoryDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public Object call() {
        // The statement is acquired before the transaction starts, so the finally block must
        // release it on every path for later calls to reuse the cached statement.
        SupportSQLiteStatement acquire = this.dao.clearAllStatement.acquire();
        RoomDatabase database = this.dao.database;
        database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
            // Release comes after endTransaction, so the statement is returned only once the
            // transaction has finished, by commit or by rollback.
            this.dao.clearAllStatement.release(acquire);
        }
    }
}
