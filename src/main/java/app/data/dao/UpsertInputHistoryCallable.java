/*
 * Passes one input history entity to the DAO's upsertAdapter inside a transaction and returns
 * Unit, as a Callable for Room's coroutine executor.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.InputHistoryEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

@SuppressWarnings("ALL")
public class UpsertInputHistoryCallable implements Callable<Unit> {
    public final InputHistoryDaoImpl dao;
    public final InputHistoryEntity inputHistory;

    public UpsertInputHistoryCallable(InputHistoryDaoImpl dao, InputHistoryEntity inputHistory) {
        this.dao = dao;
        this.inputHistory = inputHistory;
    }

    @Override
    public Unit call() {
        dao.database.beginTransaction();
        try {
            // If handle throws, the success mark is never set and endTransaction rolls back any
            // change it made.
            dao.upsertAdapter.handle(inputHistory);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
