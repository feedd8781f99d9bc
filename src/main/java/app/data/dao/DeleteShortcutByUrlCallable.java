/*
 * Deletes every home_shortcuts row with a given url through the DAO's shared delete-by-url
 * statement, inside a transaction, and returns Unit for Room's coroutine executor.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

@SuppressWarnings("ALL")
public class DeleteShortcutByUrlCallable implements Callable<Unit> {
    public final ShortcutDao dao;

    public final String url;

    public DeleteShortcutByUrlCallable(ShortcutDao dao, String url) {
        this.dao = dao;
        this.url = url;
    }

    @Override
    public Unit call() {
        final SupportSQLiteStatement stmt = this.dao.deleteByUrlStatement.acquire();
        int _argIndex = 1;
        // A null url is bound as SQL NULL; because url = NULL is never true in SQL, no row is
        // deleted in that case.
        if (url == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, url);
        }
        this.dao.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
            // The shared statement is released after endTransaction, so it is returned even when
            // the delete throws.
            this.dao.deleteByUrlStatement.release(stmt);
        }
    }
}
