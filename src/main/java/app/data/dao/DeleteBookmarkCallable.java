/*
 * Runs the BookmarkDaoImpl's shared deleteByUrlStatement with one bound string inside a
 * transaction and returns Unit; the bound value is held in the field named guid.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteBookmarkCallable implements Callable<Object> {
    public final BookmarkDaoImpl bookmarkDao;
    public final String guid;

    public DeleteBookmarkCallable(BookmarkDaoImpl bookmarkDao, String str) {
        this.bookmarkDao = bookmarkDao;
        this.guid = str;
    }

    @Override
    public Object call() {
        SupportSQLiteStatement acquire = this.bookmarkDao.deleteByUrlStatement.acquire();
        String str = this.guid;
        // A null value is bound as SQL NULL because bindString does not accept null; whether NULL
        // matches any row depends on the statement's SQL.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        RoomDatabase roomDatabase = this.bookmarkDao.database;
        roomDatabase.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.bookmarkDao.database.setTransactionSuccessful();
            // On success the transaction is marked successful before it ends, so it commits, and
            // the statement is released for reuse before returning.
            this.bookmarkDao.database.endTransaction();
            this.bookmarkDao.deleteByUrlStatement.release(acquire);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            this.bookmarkDao.database.endTransaction();
            this.bookmarkDao.deleteByUrlStatement.release(acquire);
            throw th;
        }
    }
}
