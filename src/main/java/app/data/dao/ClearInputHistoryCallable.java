/*
 * Executes the input history DAO's shared clear statement inside a database transaction and
 * returns Unit, in the Callable shape Room's coroutine executor runs.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

@SuppressWarnings("ALL")
public class ClearInputHistoryCallable implements Callable<Unit> {
    public final InputHistoryDaoImpl dao;

    public ClearInputHistoryCallable(InputHistoryDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public Unit call() {
        SupportSQLiteStatement stmt = dao.clearStatement.acquire();
        dao.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
            // The statement goes back to its shared holder only after the transaction has ended,
            // whether or not the update threw.
            dao.clearStatement.release(stmt);
        }
    }
}
