/*
 * Inserts one input history entity through the DAO's insert adapter inside a transaction and
 * returns Unit, as a Callable for Room's coroutine executor.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.InputHistoryEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

@SuppressWarnings("ALL")
public class InsertInputHistoryCallable implements Callable<Unit> {
    public final InputHistoryDaoImpl dao;
    public final InputHistoryEntity inputHistory;

    public InsertInputHistoryCallable(InputHistoryDaoImpl dao, InputHistoryEntity inputHistory) {
        this.dao = dao;
        this.inputHistory = inputHistory;
    }

    @Override
    public Unit call() {
        dao.database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            dao.insertAdapter.insert(inputHistory);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
