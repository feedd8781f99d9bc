/*
 * Runs the DAO's shared updateTsStatement within a transaction, binding a numeric id as the first
 * argument and a string as the second.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteInputHistoryByIdCall implements Callable<Unit> {
  public final VisitHistoryDaoImpl dao;

  public final long id;

  public final String content;

  public DeleteInputHistoryByIdCall(VisitHistoryDaoImpl dao, long id, String content) {
    this.dao = dao;
    this.id = id;
    this.content = content;
  }

  @Override
  public Unit call() {
    // The statement is borrowed from the DAO and released in the finally block, even on failure.
    final SupportSQLiteStatement _stmt = dao.updateTsStatement.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    // A null content value is bound as SQL NULL.
    if (content == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, content);
    }
    // A throw before setTransactionSuccessful makes endTransaction roll back.
    dao.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      dao.database.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.database.endTransaction();
      dao.updateTsStatement.release(_stmt);
    }
  }
}
