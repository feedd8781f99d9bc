// Stands in for AC's concept-tabstray TabsTray.Observer (obfuscated r.a.b.f.c.a): hears a tab being selected (a) or closed (b).
package r.a.b.f.c

interface a {
    /** onTabSelected. */
    fun a(tab: r.a.b.f.a)
    /** onTabClosed. */
    fun b(tab: r.a.b.f.a)
}
