/*
 * Writes one ReadHistoryEntity through the ReadDao's historyUpdateAdapter.handle, not through an
 * insertion adapter, inside a transaction, and returns Unit.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.ReadHistoryEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertReadHistoryCallable implements Callable<Object> {
    public final ReadDao readHistoryDao;
    public final ReadHistoryEntity entity;

    public InsertReadHistoryCallable(ReadDao readHistoryDao, ReadHistoryEntity entity) {
        this.readHistoryDao = readHistoryDao;
        this.entity = entity;
    }

    @Override
    public Object call() {
        this.readHistoryDao.database.beginTransaction();
        try {
            this.readHistoryDao.historyUpdateAdapter.handle(this.entity);
            // An exception from handle skips this mark, so endTransaction in the finally block
            // rolls the change back instead of committing it.
            this.readHistoryDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.readHistoryDao.database.endTransaction();
        }
    }
}
