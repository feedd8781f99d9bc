/*
 * Inserts one BookmarksEntity through the DAO's insertion adapter within its own transaction and
 * returns Unit, so a Room coroutine call can run it.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.BookmarksEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class BookmarkInsertCallable implements Callable {
    public final BookmarkDaoImpl dao;
    public final BookmarksEntity bookmark;

    public BookmarkInsertCallable(BookmarkDaoImpl dao, BookmarksEntity bookmark) {
        this.dao = dao;
        this.bookmark = bookmark;
    }

    public Object call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.insertAdapter.insert(this.bookmark);
            // Skipped if the insert throws, in which case endTransaction discards the insert.
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
