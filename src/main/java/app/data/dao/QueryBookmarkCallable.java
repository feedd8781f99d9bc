/*
 * Runs an already bound RoomSQLiteQuery against the bookmark DAO's database and maps the first
 * result row to a BookmarksEntity, or returns null when no row matches. When done, call closes the
 * cursor and releases the query, so each instance is meant to run only once.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.oblevel.browser.data.bean.BookmarksEntity;

import java.util.concurrent.Callable;

/**
 * 书签查询可调用类
 *
 * 用于执行书签数据库查询操作
 */
public class QueryBookmarkCallable implements Callable<BookmarksEntity> {
    /** 书签 DAO 实现实例 */
    public final BookmarkDaoImpl bookmarkDao;
    /** 数据库查询对象 */
    public final RoomSQLiteQuery query;

    /**
     * 构造方法
     */
    public QueryBookmarkCallable(BookmarkDaoImpl bookmarkDao, RoomSQLiteQuery query) {
        this.bookmarkDao = bookmarkDao;
        this.query = query;
    }

    /**
     * 调用方法
     *
     * 执行数据库查询并返回结果
     *
     * @return 书签实体，如果未找到返回 null
     */
    @Override
    public BookmarksEntity call() {
        // 执行数据库查询
        Cursor cursor = DBUtil.query(this.bookmarkDao.database, this.query, false, null);
        // The column lookups sit inside the try, so if any named column is missing,
        // getColumnIndexOrThrow throws and the finally block still closes the cursor and releases
        // the query.
        try {
            // 获取列索引
            int guidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int parentGuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parentGuid");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");

            BookmarksEntity result = null;
            // Only the first row is read; further rows are ignored, and an empty result leaves
            // result null.
            if (cursor.moveToFirst()) {
                // 读取字段值
                String guid = cursor.getString(guidIndex);
                int type = cursor.getInt(typeIndex);
                String url = cursor.getString(urlIndex);
                String title = cursor.getString(titleIndex);
                String parentGuid = cursor.getString(parentGuidIndex);

                // 处理 position 字段的 null 情况
                Integer position = null;
                // position is nullable, so NULL is checked before reading, because getInt alone
                // cannot tell NULL from a stored number. A NULL position gives null; a stored 3
                // gives Integer 3.
                if (!cursor.isNull(positionIndex)) {
                    position = Integer.valueOf(cursor.getInt(positionIndex));
                }
                BookmarksEntity entity = new BookmarksEntity(guid, type, url, title, parentGuid, position);
                result = entity;
            }
            return result;
        } finally {
            cursor.close();
            // Released after the cursor closes; RoomSQLiteQuery.acquire may hand the released
            // query out again, so this instance should not be called a second time.
            this.query.release();
        }
    }
}
