/*
 * Writes logcat lines under one tag, each prefixed with the caller's class, method, line and
 * thread. Errors are logged regardless of enabled; info lines only while enabled is true.
 */
package app.log

import android.util.Log

object SdkLogger {
    var enabled = false

    @JvmStatic
    fun logError(s: String?) {
        Log.e("OblevelNewsSdk", getCallerInfo() + s)
    }

    @JvmStatic
    fun getCallerInfo(): String {
        val stackTrace = Thread.currentThread().stackTrace
        // Index 4 relies on a fixed call depth between the logging method and its caller, so
        // adding a wrapper layer would report the wrong frame.
        val traceElement = stackTrace[4]

        var className = traceElement.className
        // app.log.Foo becomes Foo, giving a prefix such as Foo.bar(42)(main):.
        className = className.substring(className.lastIndexOf(".") + 1)

        return String.format(
            "%s.%s(%d)(%s):",
            className,
            traceElement.methodName,
            traceElement.lineNumber,
            Thread.currentThread().name
        )
    }

    @JvmStatic
    fun logInfo(s: String) {
        if (enabled) {
            Log.i("OblevelNewsSdk", getCallerInfo() + s)
        }
    }

    @JvmStatic
    fun logInfoWithThrowable(s: String?, throwable: Throwable?) {
        if (enabled) {
            Log.i("OblevelNewsSdk", getCallerInfo() + s, throwable)
        }
    }
}
