/*
 * Runs the BookmarkDaoImpl's shared deleteByGuidStatement with one bound string inside a
 * transaction and returns Unit; that delete statement is the only work it does.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class SetBookmarkStringCallable implements Callable<Object> {
    public final BookmarkDaoImpl bookmarkDao;
    public final String guid;

    public SetBookmarkStringCallable(BookmarkDaoImpl bookmarkDao, String str) {
        this.bookmarkDao = bookmarkDao;
        this.guid = str;
    }

    @Override
    public Object call() {
        SupportSQLiteStatement acquire = this.bookmarkDao.deleteByGuidStatement.acquire();
        String str = this.guid;
        // A null value is bound as SQL NULL because bindString does not accept null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        RoomDatabase roomDatabase = this.bookmarkDao.database;
        roomDatabase.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            // On success the transaction is marked successful before it ends, so the delete
            // commits, and the statement is released for reuse.
            this.bookmarkDao.database.setTransactionSuccessful();
            this.bookmarkDao.database.endTransaction();
            this.bookmarkDao.deleteByGuidStatement.release(acquire);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            this.bookmarkDao.database.endTransaction();
            this.bookmarkDao.deleteByGuidStatement.release(acquire);
            throw th;
        }
    }
}
