/*
 * Writes one WashAppBean through the dao's insertion adapter inside a transaction and returns Unit
 * for use as a Callable<Unit>.
 */
package app.wash.dao;

import com.oblevel.browser.utils.data.bean.WashAppBean;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertWashAppCallable implements Callable<Unit> {

        public final WashAppDaoImpl dao;

        public final WashAppBean bean;

        public InsertWashAppCallable(WashAppDaoImpl dao, WashAppBean bean) {
            this.dao = dao;
            this.bean = bean;
        }

        @Override
        public Unit call() throws Exception {
            dao.__db.beginTransaction();
            try {
                dao.__insertionAdapterOfWashAppBean.insert(bean);
                dao.__db.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls
                // the write back, leaving the table unchanged.
                dao.__db.endTransaction();
            }
        }
    }
