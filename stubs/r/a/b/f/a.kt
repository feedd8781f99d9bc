// Stands in for AC's concept-tabstray Tab (obfuscated r.a.b.f.a): id (a_4), url (b), title (c), icon (d) and thumbnail (e).
package r.a.b.f

import android.graphics.Bitmap

data class a(
    @JvmField val a_4: String,
    @JvmField val b: String,
    @JvmField val c: String = "",
    @JvmField val d: Bitmap? = null,
    @JvmField val e: Bitmap? = null
)
