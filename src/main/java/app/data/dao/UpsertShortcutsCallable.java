/*
 * Updates a list of shortcuts through ShortcutDao's guid-keyed UPDATE OR ABORT adapter in one
 * transaction and returns Unit, as a Callable for Room's coroutine executor.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.ShortcutsEntity;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

@SuppressWarnings("ALL")
public class UpsertShortcutsCallable implements Callable<Unit> {
    public final ShortcutDao dao;
    public final List<ShortcutsEntity> shortcuts;

    public UpsertShortcutsCallable(ShortcutDao dao, List<ShortcutsEntity> shortcuts) {
        this.dao = dao;
        this.shortcuts = shortcuts;
    }

    @Override
    public Unit call() {
        dao.database.beginTransaction();
        try {
            // Each entity updates the row with its guid. Shortcuts whose guid matches no row are
            // not inserted, and one failure rolls back the whole list.
            dao.updateAdapter.handleMultiple(shortcuts);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
