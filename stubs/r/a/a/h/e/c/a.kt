// Stands in for AC's browser-session snapshot serializer (obfuscated r.a.a.h.e.c.a): writes a snapshot as JSON to its file and reads it back; its companion is the lock around file access.
package r.a.a.h.e.c

import mozilla.components.concept.engine.EngineSessionState
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class a(private val file: File, private val engine: r.a.b.b.c) {

    fun write(snapshot: r.a.a.h.c.Snapshot): Boolean = try {
        val json = JSONObject()
        json.put("selectedSessionIndex", snapshot.b)
        val sessions = JSONArray()
        snapshot.a_4.forEach { item ->
            val s = item.a_4
            sessions.put(JSONObject().apply {
                put("id", s.z)
                put("url", s.url)
                put("title", s.title)
                put("searchTerms", s.searchTerms)
                put("private", s.x)
                item.c?.url?.let { put("engineUrl", it) }
            })
        }
        json.put("sessions", sessions)
        val tmp = File(file.path + ".tmp")
        tmp.writeText(json.toString())
        tmp.renameTo(file)
    } catch (e: Exception) {
        false
    }

    fun read(): r.a.a.h.c.Snapshot? = try {
        if (!file.exists()) null else {
            val json = JSONObject(file.readText())
            val array = json.getJSONArray("sessions")
            val items = (0 until array.length()).map { i ->
                val o = array.getJSONObject(i)
                val session = r.a.a.h.b(o.optString("url"), o.optBoolean("private"), o.getString("id"))
                session.title = o.optString("title")
                session.searchTerms = o.optString("searchTerms")
                val state = if (o.has("engineUrl")) EngineSessionState(o.getString("engineUrl")) else null
                r.a.a.h.c.Snapshot.Item(session, null, state)
            }
            r.a.a.h.c.Snapshot(items, json.optInt("selectedSessionIndex", -1))
        }
    } catch (e: Exception) {
        null
    }

    /** The lock held while the snapshot file is read or written. */
    companion object
}
