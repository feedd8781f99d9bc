/*
 * Passes a whole list to the visitHistoryDeletionAdapter of VisitHistoryDaoImpl in a single
 * transaction and returns Unit.
 */
package app.data.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class HandleMultipleCallable implements Callable {
    public final VisitHistoryDaoImpl visitHistoryDao;
    public final List items;

    @Override
    public Object call() {
        VisitHistoryDaoImpl visitHistoryDaoImpl = this.visitHistoryDao;
        visitHistoryDaoImpl.database.beginTransaction();
        try {
            // If handleMultiple throws part way through, setTransactionSuccessful is skipped and
            // endTransaction rolls back the changes already made, so the list is applied
            // completely or not at all.
            visitHistoryDaoImpl.visitHistoryDeletionAdapter.handleMultiple(this.items);
            visitHistoryDaoImpl.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            visitHistoryDaoImpl.database.endTransaction();
        }
    }

    public HandleMultipleCallable(VisitHistoryDaoImpl visitHistoryDao, List list) {
        this.visitHistoryDao = visitHistoryDao;
        this.items = list;
    }
}
