// Stands in for AC's browser-session SessionStorage (obfuscated r.a.a.h.e.b): saves the session manager's snapshot to a file and reads it back.
package r.a.a.h.e

import android.content.Context
import java.io.File

class b(context: Context, engine: r.a.b.b.c) {
    /** The application context. */
    @JvmField val a: Context = context.applicationContext ?: context
    /** The snapshot file. */
    @JvmField val b: File = File(a.filesDir, "mozilla_components_session_storage.json")
    /** The engine that restored sessions are made for. */
    @JvmField val c_3: r.a.b.b.c = engine

    fun save(snapshot: r.a.a.h.c.Snapshot): Boolean = synchronized(r.a.a.h.e.c.a) { r.a.a.h.e.c.a(b, c_3).write(snapshot) }

    fun restore(): r.a.a.h.c.Snapshot? = synchronized(r.a.a.h.e.c.a) { r.a.a.h.e.c.a(b, c_3).read() }

    fun clear() = synchronized(r.a.a.h.e.c.a) { b.delete() }
}
