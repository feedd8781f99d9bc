/*
 * Runs the DAO's update adapter over a list of entities inside one database transaction and
 * returns Kotlin's Unit, which a Room coroutine callable yields.
 */
package app.data.dao;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

public class BatchUpdateFavoriteCallable implements Callable {
    public final BookmarkDaoImpl dao;
    public final List favorites;

    public BatchUpdateFavoriteCallable(BookmarkDaoImpl dao, List favorites) {
        this.dao = dao;
        this.favorites = favorites;
    }

    public Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.updateAdapter.handleMultiple(this.favorites);
            // Reached only if no entity threw, so a failure part way leaves the transaction
            // unmarked and endTransaction rolls back the whole batch.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
