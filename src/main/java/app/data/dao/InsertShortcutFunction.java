/*
 * Wraps ShortcutDao.insertShortcutPosition as a Kotlin one-argument function whose only argument
 * is the caller's continuation, so the insert can be passed as a suspend lambda.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.ShortcutsEntity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public class InsertShortcutFunction implements Function1 {
    public final ShortcutDao dao;
    public final ShortcutsEntity shortcut;

    public InsertShortcutFunction(ShortcutDao dao, ShortcutsEntity shortcut) {
        this.dao = dao;
        this.shortcut = shortcut;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object o) {
        // The cast throws ClassCastException for anything that is not a Continuation.
        Continuation continuation = (Continuation) o;
        return this.dao.insertShortcutPosition(this.shortcut, continuation);
    }
}
