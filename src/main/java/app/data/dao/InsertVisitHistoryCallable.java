/*
 * Inserts one VisitHistoryEntity with the DAO's visitHistoryInsertionAdapter inside a transaction
 * and returns Unit; VisitHistoryDaoImpl.insert hands it to CoroutinesRoom.execute.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.VisitHistoryEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertVisitHistoryCallable implements Callable<Object> {
    public final VisitHistoryDaoImpl dao;
    public final VisitHistoryEntity entity;

    public InsertVisitHistoryCallable(VisitHistoryDaoImpl dao, VisitHistoryEntity entity) {
        this.dao = dao;
        this.entity = entity;
    }

    @Override
    public Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.visitHistoryInsertionAdapter.insert(this.entity);
            // If insert throws, this mark is skipped and the finally block rolls the insert back.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
