/*
 * Deletes a caller-supplied list of entities through the ReadDao's favoriteDeleteAdapter inside
 * one database transaction, and returns Unit so the result fits a Kotlin coroutine call.
 */
package app.data.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class BatchDeleteBookmarkCallable implements Callable<Object> {
    public final ReadDao readHistoryDao;
    public final List entities;

    public BatchDeleteBookmarkCallable(ReadDao readHistoryDao, List list) {
        this.readHistoryDao = readHistoryDao;
        this.entities = list;
    }

    @Override
    public Object call() {
        this.readHistoryDao.database.beginTransaction();
        try {
            this.readHistoryDao.favoriteDeleteAdapter.handleMultiple(this.entities);
            // Reached only if handleMultiple returns normally; an exception skips this mark, so
            // endTransaction in the finally block rolls the whole batch back and no partial
            // deletion stays.
            this.readHistoryDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.readHistoryDao.database.endTransaction();
        }
    }
}
