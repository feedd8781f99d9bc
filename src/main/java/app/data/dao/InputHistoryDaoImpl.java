package app.data.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblevel.browser.data.bean.InputHistoryEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Prepares the input_history statements for one database. The callables in this package reach the
 * database, adapters and statements through its public fields.
 */
public final class InputHistoryDaoImpl extends InputHistoryDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<InputHistoryEntity> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<InputHistoryEntity> upsertAdapter;
    public final SharedSQLiteStatement clearStatement;

    public InputHistoryDaoImpl(final RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<InputHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `input_history` (`id`,`isSearch`,`content`,`ts`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final InputHistoryEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindLong(2, value.isSearch() ? 1 : 0);
                stmt.bindString(3, value.getContent());
                stmt.bindLong(4, value.getTs());
            }
        };
        this.upsertAdapter = new EntityDeletionOrUpdateAdapter<InputHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `input_history` SET `id` = ?,`isSearch` = ?,`content` = ?,`ts` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final InputHistoryEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                stmt.bindLong(2, value.isSearch() ? 1 : 0);
                stmt.bindString(3, value.getContent());
                stmt.bindLong(4, value.getTs());
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getId());
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM input_history";
            }
        };
    }

    @Override
    public Object insert(final InputHistoryEntity entity, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new InsertInputHistoryCallable(this, entity), $completion);
    }

    @Override
    public Object update(final InputHistoryEntity entity, final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.database, true, new UpsertInputHistoryCallable(this, entity), $completion);
    }

    @Override
    public Object getInputHistoryByContent(final String content, final Continuation<? super InputHistoryEntity> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM input_history WHERE content = ?", 1);
        if (content == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, content);
        }
        return CoroutinesRoom.execute(this.database, false, new InputHistoryFirstQuery(this, _statement), $completion);
    }
}
