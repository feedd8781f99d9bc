/*
 * Holds the database handle and the two prepared writes for the wash_app table that the callables
 * in this package run: an insert adapter that binds fifteen WashAppBean fields and a shared
 * statement that deletes by pName. The fields are public so the callables reach them directly and
 * open their own transactions on __db around each use. The constructor only builds these statement
 * objects, and no SQL runs until a callable executes them.
 */
package app.wash.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oblevel.browser.utils.data.bean.WashAppBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WashAppDaoImpl extends WashAppDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<WashAppBean> __insertionAdapterOfWashAppBean;

  public final SharedSQLiteStatement __preparedStmtOfDelete;

  public WashAppDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWashAppBean = new EntityInsertionAdapter<WashAppBean>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes the bind indexes 1 to 15 used in bind below; OR REPLACE replaces
        // a row that conflicts on a unique or primary key instead of failing.
        return "INSERT OR REPLACE INTO `wash_app` (`id`,`name`,`imgUrl`,`pName`,`downUrl`,`md5`,`type`,`fileSize`,`verCode`,`appId`,`apkId`,`recommendId`,`source`,`channelId`,`isSearch`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WashAppBean value) {
        // Primitive fields are bound directly, and int getters such as getType are widened to long
        // by bindLong.
        stmt.bindLong(1, value.getId());
        // Each nullable string field is checked first, and a null value is written with bindNull
        // rather than bindString.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getImgUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImgUrl());
        }
        if (value.getPName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPName());
        }
        if (value.getDownUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDownUrl());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMd5());
        }
        stmt.bindLong(7, value.getType());
        stmt.bindLong(8, value.getFileSize());
        stmt.bindLong(9, value.getVerCode());
        stmt.bindLong(10, value.getAppId());
        stmt.bindLong(11, value.getApkId());
        if (value.getRecommendId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRecommendId());
        }
        stmt.bindLong(13, value.getSource());
        if (value.getChannelId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getChannelId());
        }
        // isSearch is stored as an integer that the query callables decode: true becomes 1, false
        // becomes 0, and null becomes SQL NULL.
        final Integer _tmp;
        if (value.isSearch() == null) {
          _tmp = null;
        } else {
          _tmp = value.isSearch() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp);
        }
      }
    };
    // The deletion adapter is built but not kept.
    new EntityDeletionOrUpdateAdapter<WashAppBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `wash_app` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WashAppBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // As a SharedSQLiteStatement, this delete is compiled once and handed out through acquire
        // and release, which is how DeleteByPNameCallable uses it.
        final String _query = "DELETE FROM wash_app WHERE pName = ?";
        return _query;
      }
    };
  }
}
