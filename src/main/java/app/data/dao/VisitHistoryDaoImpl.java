/*
 * Room-style DAO for the visit_history table. The constructor builds an insertion adapter, a
 * deletion adapter and shared SQL statements, all tied to one RoomDatabase. Its suspend-style
 * methods hand Callables to CoroutinesRoom.execute along with the caller's Continuation, with the
 * transaction flag true for writes and false for reads. Helper callables in this package read the
 * public database and statement fields directly, so all of them are assigned here before any DAO
 * method can run. Each RoomSQLiteQuery is acquired per call, bound, and released by its callable
 * after the cursor closes.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblevel.browser.data.bean.VisitHistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 访问历史 DAO 实现
 *
 * 提供访问历史相关的数据库操作实现
 */
public final class VisitHistoryDaoImpl extends VisitHistoryDao {
    /** 数据库实例 */
    public final RoomDatabase database;
    /** 访问历史插入适配器 */
    public final EntityInsertionAdapter<VisitHistoryEntity> visitHistoryInsertionAdapter;
    /** 访问历史删除/更新适配器 */
    public final EntityDeletionOrUpdateAdapter<VisitHistoryEntity> visitHistoryDeletionAdapter;
    /** 更新时间戳语句 */
    public final SharedSQLiteStatement updateTsStatement;
    /** 更新标题语句 */
    public final SharedSQLiteStatement updateTitleStatement;
    /** 清除所有访问历史语句 */
    public final SharedSQLiteStatement clearAllStatement;

    /**
     * 构造方法
     *
     * @param database 数据库实例
     */
    public VisitHistoryDaoImpl(RoomDatabase database) {
        super();
        // Stored first because every adapter, statement and callable below uses this same
        // database.
        this.database = database;
        // The INSERT OR REPLACE adapter replaces an existing conflicting row instead of failing.
        // It binds url, title, type and ts to placeholders 1 to 4 in the same order as the column
        // list.
        this.visitHistoryInsertionAdapter = new EntityInsertionAdapter<VisitHistoryEntity>(database) {
            /**
             * 创建插入语句
             *
             * @return INSERT OR REPLACE 语句
             */
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `visit_history` (`url`,`title`,`type`,`ts`) VALUES (?,?,?,?)";
            }

            /**
             * 绑定参数值到语句
             *
             * @param statement 数据库语句
             * @param value 访问历史实体
             */
            @Override
            public void bind(SupportSQLiteStatement statement, VisitHistoryEntity value) {
                // url and title may be null, and bindString does not accept null, so each is bound
                // explicitly as SQL NULL.
                if (value.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUrl());
                }

                if (value.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getTitle());
                }
                // type is an int widened to long for bindLong; ts is already a long.
                statement.bindLong(3, value.getType());
                statement.bindLong(4, value.getTs());
            }
        };
        // Deletion adapter keyed on url alone; only placeholder 1 is bound, so every row whose url
        // equals the entity's url is deleted.
        this.visitHistoryDeletionAdapter = new EntityDeletionOrUpdateAdapter<VisitHistoryEntity>(database) {
            /**
             * 创建删除语句
             *
             * @return DELETE 语句
             */
            @Override
            public String createQuery() {
                return "DELETE FROM `visit_history` WHERE `url` = ?";
            }

            /**
             * 绑定参数值到语句
             *
             * @param statement 数据库语句
             * @param value 访问历史实体
             */
            @Override
            public void bind(SupportSQLiteStatement statement, VisitHistoryEntity value) {
                if (value.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUrl());
                }
            }
        };
        // Placeholder 1 is the new ts and placeholder 2 the url, in that order, as the SQL below
        // lists them.
        this.updateTsStatement = new SharedSQLiteStatement(database) {
            /**
             * 创建更新时间戳语句
             *
             * @return UPDATE 语句
             */
            @Override
            public String createQuery() {
                return "UPDATE visit_history SET ts = ? WHERE url = ?";
            }
        };
        // Placeholder 1 is the new title and placeholder 2 the url.
        this.updateTitleStatement = new SharedSQLiteStatement(database) {
            /**
             * 创建更新标题语句
             *
             * @return UPDATE 语句
             */
            @Override
            public String createQuery() {
                return "UPDATE visit_history SET title = ? WHERE url = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            /**
             * 创建删除指定时间之后历史语句
             *
             * @return DELETE 语句
             */
            @Override
            public String createQuery() {
                // Deletes rows whose ts is at or after the bound value; a row exactly at the bound
                // is included.
                return "DELETE FROM visit_history WHERE ts >= ?";
            }
        };
        new SharedSQLiteStatement(database) {
            /**
             * 创建删除时间段历史语句
             *
             * @return DELETE 语句
             */
            @Override
            public String createQuery() {
                // Both bounds are inclusive: with bounds 100 and 200, rows at ts 100 and 200 are
                // deleted, and rows at 99 or 201 stay.
                return "DELETE FROM visit_history WHERE ts >= ? AND ts <= ?";
            }
        };
        // Has no placeholders; ClearVisitHistoryCallable acquires and releases it around an
        // unconditional delete of every row.
        this.clearAllStatement = new SharedSQLiteStatement(database) {
            /**
             * 创建清除所有访问历史语句
             *
             * @return DELETE 语句
             */
            @Override
            public String createQuery() {
                return "DELETE FROM visit_history";
            }
        };
    }

    /**
     * 获取指定时间范围内的访问历史
     *
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     * @param continuation 协程回调
     * @return 访问历史列表
     */
    @Override
    public Object getHistoryBetween(long startTime, long endTime, Continuation<? super List<VisitHistoryEntity>> continuation) {
        // The 2 is the argument count for the two placeholders. Explicit aliases let the callable
        // find its columns by name. Worked example: start 100 and end 200 return rows at 200, 150
        // and 100, newest first. If start is greater than end, nothing matches.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `visit_history`.`url` AS `url`, `visit_history`.`title` AS `title`, `visit_history`.`type` AS `type`, `visit_history`.`ts` AS `ts` FROM visit_history WHERE ts >= ? AND ts <= ? ORDER BY ts DESC", 2);
        query.bindLong(1, startTime);
        query.bindLong(2, endTime);
        // false means no transaction is opened for this read; the anonymous Callable reads the
        // final query captured from this method.
        return CoroutinesRoom.execute(this.database, false, new Callable<List<VisitHistoryEntity>>() {
            /**
             * 调用方法
             *
             * 执行数据库查询并返回结果
             *
             * @return 访问历史列表
             */
            @Override
            public List<VisitHistoryEntity> call() {
                Cursor cursor = DBUtil.query(VisitHistoryDaoImpl.this.database, query, false, null);
                try {
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int tsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ts");
                    // Pre-sized to the row count, so the list does not regrow while rows are
                    // added.
                    ArrayList<VisitHistoryEntity> result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String url = cursor.getString(urlIndex);
                        String title = cursor.getString(titleIndex);
                        int type = cursor.getInt(typeIndex);
                        long ts = cursor.getLong(tsIndex);
                        result.add(new VisitHistoryEntity(url, title, type, ts));
                    }
                    // The finally block still runs after this return, so the caller gets the list
                    // only after the cursor is closed and the query released.
                    return result;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteInputHistoryById(long ts, String url, Continuation<? super Unit> continuation) {
        // Runs with the transaction flag set, passing ts and url on to DeleteInputHistoryByIdCall.
        return CoroutinesRoom.execute(this.database, true, new DeleteInputHistoryByIdCall(this, ts, url), continuation);
    }

    @Override
    public Object queryFirst(String url, Continuation<? super VisitHistoryEntity> continuation) {
        // SELECT * relies on the table's own column names; QueryFirstVisitHistoryCallable looks up
        // url, title, type and ts by name and throws if one is missing.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM visit_history WHERE url = ?", 1);
        // A null url is bound as NULL; in SQL, url = NULL is never true, so a null url always
        // yields a null result.
        if (url == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, url);
        }
        // false: a read without a transaction; the callable releases the query once it has read
        // the first row.
        return CoroutinesRoom.execute(this.database, false, new QueryFirstVisitHistoryCallable(this, query), continuation);
    }

    @Override
    public Object insert(VisitHistoryEntity visitHistoryEntity, Continuation<? super Unit> continuation) {
        // Writes run with the transaction flag set; the raw Continuation cast only matches
        // execute's generic signature.
        return CoroutinesRoom.execute(this.database, true, new InsertVisitHistoryCallable(this, visitHistoryEntity), (Continuation) continuation);
    }
}
