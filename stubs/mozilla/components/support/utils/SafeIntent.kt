// Stands in for AC's support-utils SafeIntent: reads an Intent's parts, treating a broken extras bundle as absent instead of throwing.
package mozilla.components.support.utils

import android.content.Intent
import android.net.Uri
import android.os.Bundle

class SafeIntent(val unsafe: Intent) {
    val action: String? get() = unsafe.action
    val data: Uri? get() = safe(null) { unsafe.data }
    val dataString: String? get() = safe(null) { unsafe.dataString }
    val extras: Bundle? get() = safe(null) { unsafe.extras }
    val flags: Int get() = unsafe.flags
    val scheme: String? get() = safe(null) { unsafe.scheme }

    fun hasExtra(name: String): Boolean = safe(false) { unsafe.hasExtra(name) }
    fun getBooleanExtra(name: String, defaultValue: Boolean): Boolean = safe(defaultValue) { unsafe.getBooleanExtra(name, defaultValue) }
    fun getIntExtra(name: String, defaultValue: Int): Int = safe(defaultValue) { unsafe.getIntExtra(name, defaultValue) }
    fun getStringExtra(name: String): String? = safe(null) { unsafe.getStringExtra(name) }

    private inline fun <T> safe(fallback: T, block: () -> T): T = try {
        block()
    } catch (e: RuntimeException) {
        fallback
    }
}
