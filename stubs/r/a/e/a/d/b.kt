// Stands in for AC's support-base PermissionsFeature (obfuscated r.a.e.a.d.b): receives permission results.
package r.a.e.a.d

interface b {
    /** onPermissionsResult. */
    fun c(permissions: Array<String>, grantResults: IntArray)
}
