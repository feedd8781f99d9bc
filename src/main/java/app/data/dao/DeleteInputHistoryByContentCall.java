/*
 * Runs the DAO's shared updateTitleStatement with two string arguments inside a single database
 * transaction, so Room can execute it off the main thread.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteInputHistoryByContentCall implements Callable<Unit> {
  public final VisitHistoryDaoImpl dao;

  public final String oldContent;

  public final String newContent;

  public DeleteInputHistoryByContentCall(VisitHistoryDaoImpl dao, String oldContent,
      String newContent) {
    this.dao = dao;
    this.oldContent = oldContent;
    this.newContent = newContent;
  }

  @Override
  public Unit call() {
    // The statement comes from the DAO's reusable pool; the finally block must give it back.
    final SupportSQLiteStatement _stmt = dao.updateTitleStatement.acquire();
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, because bindString does not accept null.
    if (oldContent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, oldContent);
    }
    _argIndex = 2;
    if (newContent == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newContent);
    }
    // If the update throws, setTransactionSuccessful is skipped and ending the transaction rolls
    // it back.
    dao.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      dao.database.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.database.endTransaction();
      dao.updateTitleStatement.release(_stmt);
    }
  }
}
