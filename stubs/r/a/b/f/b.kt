// Stands in for AC's concept-tabstray Tabs (obfuscated r.a.b.f.b): the list (a_4) and the selected index (b).
package r.a.b.f

data class b(@JvmField val a_4: List<a>, @JvmField val b: Int)
