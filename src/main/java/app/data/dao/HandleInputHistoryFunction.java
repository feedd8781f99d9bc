/*
 * Wraps a call to InputHistoryDaoImpl.insertOrUpdateInputHistory as a one-argument Kotlin function
 * of the continuation, which is the JVM shape of a suspend lambda.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.InputHistoryEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("ALL")
public class HandleInputHistoryFunction implements Function1<Continuation<? super Unit>, Object> {
    public final InputHistoryDaoImpl dao;
    public final InputHistoryEntity inputHistory;

    public HandleInputHistoryFunction(InputHistoryDaoImpl dao, InputHistoryEntity inputHistory) {
        this.dao = dao;
        this.inputHistory = inputHistory;
    }

    /**
     * Returns whatever the DAO call returns, which for a suspend function may be the suspension
     * marker rather than Unit.
     */
    @Override
    public Object invoke(Continuation<? super Unit> continuation) {
        return dao.insertOrUpdateInputHistory(inputHistory, continuation);
    }
}
