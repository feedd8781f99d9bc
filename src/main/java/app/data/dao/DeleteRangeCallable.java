/*
 * Binds two long values to the DAO's shared statement in updateBytesCopiedStatement and executes
 * it inside a transaction, returning Unit.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteRangeCallable implements Callable {
    public final long endId;
    public final DownloadItemDao dao;
    public final long startId;

    public DeleteRangeCallable(DownloadItemDao dao, long startId, long endId) {
        this.dao = dao;
        this.startId = startId;
        this.endId = endId;
    }

    public Object call() {
        // This acquire must be paired with the release in finally so the compiled statement can be
        // handed out again.
        SupportSQLiteStatement _stmt = this.dao.updateBytesCopiedStatement.acquire();
        // Parameter 1 takes startId and parameter 2 takes endId; SQLite parameter indexes start at
        // 1.
        _stmt.bindLong(1, this.startId);
        _stmt.bindLong(2, this.endId);
        this.dao.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
            // Released after the transaction has ended, including when execution throws.
            this.dao.updateBytesCopiedStatement.release(_stmt);
        }
    }
}
