/*
 * Deletes a caller-supplied list of entities through the ReadDao's historyDeleteAdapter inside one
 * database transaction, and returns Unit for coroutine callers.
 */
package app.data.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class BatchDeleteReadHistoryCallable implements Callable<Object> {
    public final ReadDao readHistoryDao;
    public final List entities;

    public BatchDeleteReadHistoryCallable(ReadDao readHistoryDao, List list) {
        this.readHistoryDao = readHistoryDao;
        this.entities = list;
    }

    @Override
    public Object call() {
        this.readHistoryDao.database.beginTransaction();
        try {
            this.readHistoryDao.historyDeleteAdapter.handleMultiple(this.entities);
            // Only a normal return from handleMultiple reaches this mark; if it throws, the
            // finally block's endTransaction rolls back every deletion in the list together.
            this.readHistoryDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.readHistoryDao.database.endTransaction();
        }
    }
}
