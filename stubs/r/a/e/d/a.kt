// Stands in for AC's support-utils DownloadUtils (obfuscated r.a.e.d.a): guesses a download's file name and makes a name unique in a folder.
package r.a.e.d

import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File
import java.net.URLDecoder

object a {
    private val encodedDisposition = Regex("filename\\*\\s*=\\s*[^']*'[^']*'([^;]+)", RegexOption.IGNORE_CASE)
    private val plainDisposition = Regex("filename\\s*=\\s*\"?([^\";]+)\"?", RegexOption.IGNORE_CASE)

    /** guessFileName: from the Content-Disposition, else the URL's last segment; an extension from the MIME type when missing; unique in [destinationDirectory]. */
    @JvmStatic
    fun a(contentDisposition: String?, destinationDirectory: String, url: String, mimeType: String?): String? {
        var name = contentDisposition?.let { cd ->
            encodedDisposition.find(cd)?.groupValues?.get(1)?.let { decode(it) }
                ?: plainDisposition.find(cd)?.groupValues?.get(1)?.let { decode(it) }
        }?.substringAfterLast('/')?.trim()?.takeIf { it.isNotEmpty() }
        if (name == null) {
            name = Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() } ?: "downloadfile"
        }
        val type = mimeType?.substringBefore(';')?.trim()
        if (!name.contains('.') && !type.isNullOrEmpty()) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(type)?.let { name = "$name.$it" }
                ?: if (type.startsWith("text/")) name = "$name.txt" else Unit
        }
        val dir = Environment.getExternalStoragePublicDirectory(destinationDirectory)
        return b(dir, name!!)
    }

    /** uniqueFileName: [name], or name(1), name(2) … when it is taken in [dir]. */
    @JvmStatic
    fun b(dir: File, name: String): String {
        if (!File(dir, name).exists()) return name
        val dot = name.lastIndexOf('.')
        val base = if (dot > 0) name.substring(0, dot) else name
        val ext = if (dot > 0) name.substring(dot) else ""
        var i = 1
        while (File(dir, "$base($i)$ext").exists()) i++
        return "$base($i)$ext"
    }

    private fun decode(value: String): String = try { URLDecoder.decode(value, "UTF-8") } catch (e: Exception) { value }
}
