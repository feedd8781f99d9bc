/*
 * Inserts one shortcut through ShortcutDao's insert-or-replace adapter inside a transaction and
 * returns Unit; ShortcutDao.insertOrUpdateShortcut runs it through CoroutinesRoom.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.ShortcutsEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

@SuppressWarnings("ALL")
public class InsertShortcutCallable implements Callable<Unit> {
    public final ShortcutDao dao;
    public final ShortcutsEntity shortcut;

    public InsertShortcutCallable(ShortcutDao dao, ShortcutsEntity shortcut) {
        this.dao = dao;
        this.shortcut = shortcut;
    }

    @Override
    public Unit call() {
        dao.database.beginTransaction();
        try {
            // The adapter's SQL is INSERT OR REPLACE, so a shortcut that conflicts on a unique key
            // overwrites the stored row.
            dao.insertAdapter.insert(shortcut);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
