/*
 * Packages one bookmark insert as a Function1 over a Continuation, so it can be passed where a
 * suspend block is expected. Invoking it calls insertBookmarkPosition on the DAO with the captured
 * entity.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.BookmarksEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public class InsertBookmarkFunction implements Function1<Continuation<? super Unit>, Object> {
    public final BookmarkDaoImpl bookmarkDao;
    public final BookmarksEntity bookmark;

    public InsertBookmarkFunction(BookmarkDaoImpl bookmarkDao, BookmarksEntity bookmark) {
        this.bookmarkDao = bookmarkDao;
        this.bookmark = bookmark;
    }

    @Override
    public Object invoke(Continuation<? super Unit> continuation) {
        return this.bookmarkDao.insertBookmarkPosition(this.bookmark, continuation);
    }
}
