/*
 * Deletes every wash_app row whose pName equals the given value, running the dao's shared delete
 * statement inside a database transaction and returning Unit so it can serve as a Callable<Unit>.
 */
package app.wash.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class DeleteByPNameCallable implements Callable<Unit> {
        public final WashAppDaoImpl dao;

        public final String pName;

        public DeleteByPNameCallable(WashAppDaoImpl dao, String pName) {
            this.dao = dao;
            this.pName = pName;
        }

        @Override
        public Unit call() throws Exception {
            final SupportSQLiteStatement _stmt = dao.__preparedStmtOfDelete.acquire();
            int _argIndex = 1;
            // A null pName is bound as SQL NULL, and because pName = NULL is never true in SQL,
            // that case deletes nothing.
            if (pName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, pName);
            }
            dao.__db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                dao.__db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                dao.__db.endTransaction();
                // Release sits after endTransaction in the finally block, so the shared statement
                // goes back to the dao even when the delete throws.
                dao.__preparedStmtOfDelete.release(_stmt);
            }
        }
    }
