// Stands in for AC's browser-tabstray TabsTrayStyling (obfuscated r.a.a.j.c): item background (a_4), selected background (b), text (c) and selected text (d) colours.
package r.a.a.j

import android.graphics.Color

data class c(
    @JvmField val a_4: Int = Color.TRANSPARENT,
    @JvmField val b: Int = Color.parseColor("#FFE0E0E0"),
    @JvmField val c: Int = Color.BLACK,
    @JvmField val d: Int = Color.BLACK
)
