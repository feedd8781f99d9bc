/*
 * Passes a list of entities to BookmarkDaoImpl's delete adapter inside one transaction and returns
 * Unit, the value a Kotlin suspend DAO call expects.
 */
package app.data.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class BatchUpdateHistoryCallable implements Callable {
    public final BookmarkDaoImpl dao;
    public final List entities;

    public BatchUpdateHistoryCallable(BookmarkDaoImpl dao, List entities) {
        this.dao = dao;
        this.entities = entities;
    }

    public Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.deleteAdapter.handleMultiple(this.entities);
            // Only reached when every entity was handled, so one failure rolls back all of them in
            // endTransaction.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
