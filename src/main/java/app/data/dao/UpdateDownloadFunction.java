/*
 * Wraps a call to VisitHistoryDaoImpl.insertOrUpdateHistory with a captured file name, status and
 * byte count as a one-argument Kotlin function of the continuation, the JVM shape of a suspend
 * lambda.
 */
package app.data.dao;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings("ALL")
public class UpdateDownloadFunction implements Function1<Continuation<? super Unit>, Object> {
    public final VisitHistoryDaoImpl store;
    public final String fileName;
    public final int status;
    public final long byteCount;

    public UpdateDownloadFunction(VisitHistoryDaoImpl store, String fileName, int status, long byteCount) {
        this.store = store;
        this.fileName = fileName;
        this.status = status;
        this.byteCount = byteCount;
    }

    @Override
    public Object invoke(Continuation<? super Unit> continuation) {
        // Copies the captured values into locals and forwards them with the continuation. The
        // DAO's return value, which may be a suspension marker, is passed back unchanged.
        String fileName = this.fileName;
        int status = this.status;
        long byteCount = this.byteCount;
        return store.insertOrUpdateHistory(fileName, status, byteCount, continuation);
    }
}
