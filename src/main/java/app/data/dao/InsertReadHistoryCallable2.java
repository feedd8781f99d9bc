/*
 * Inserts one ReadHistoryEntity through ReadDao's history insertion adapter, whose INSERT OR
 * REPLACE overwrites a conflicting row, inside a transaction; ReadDao.insertReadHistory passes it
 * to CoroutinesRoom.execute.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.ReadHistoryEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertReadHistoryCallable2 implements Callable {
    public final ReadDao dao;
    public final ReadHistoryEntity entity;

    public InsertReadHistoryCallable2(ReadDao dao, ReadHistoryEntity entity) {
        this.dao = dao;
        this.entity = entity;
    }

    public Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.historyInsertAdapter.insert(this.entity);
            // Skipped when the insert throws, so endTransaction rolls it back.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
