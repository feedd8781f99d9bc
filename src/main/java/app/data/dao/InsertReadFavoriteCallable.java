/*
 * Inserts one ReadFavoriteEntity through the ReadDao's favoriteInsertAdapter inside a transaction
 * and returns Unit.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.ReadFavoriteEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertReadFavoriteCallable implements Callable<Object> {
    public final ReadDao readFavoriteDao;
    public final ReadFavoriteEntity entity;

    public InsertReadFavoriteCallable(ReadDao readFavoriteDao, ReadFavoriteEntity entity) {
        this.readFavoriteDao = readFavoriteDao;
        this.entity = entity;
    }

    @Override
    public Object call() {
        this.readFavoriteDao.database.beginTransaction();
        try {
            this.readFavoriteDao.favoriteInsertAdapter.insert(this.entity);
            // Skipped if insert throws; the finally block then ends the transaction without this
            // mark, so the insert is rolled back rather than committed.
            this.readFavoriteDao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.readFavoriteDao.database.endTransaction();
        }
    }
}
