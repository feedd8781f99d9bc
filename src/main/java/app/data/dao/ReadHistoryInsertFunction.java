/*
 * Wraps one read-history write as a Function1 over a Continuation. Invoking it calls
 * insertOrUpdateReadHistory on the ReadDao with the captured entity and returns whatever that call
 * returns.
 */
package app.data.dao;

import com.oblevel.browser.data.bean.ReadHistoryEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public class ReadHistoryInsertFunction implements Function1<Continuation<? super Unit>, Object> {
    public final ReadDao readDao;
    public final ReadHistoryEntity entity;

    public ReadHistoryInsertFunction(ReadDao readDao, ReadHistoryEntity entity) {
        this.readDao = readDao;
        this.entity = entity;
    }

    @Override
    public Object invoke(Continuation<? super Unit> continuation) {
        return this.readDao.insertOrUpdateReadHistory(this.entity, continuation);
    }
}
