/*
 * Helpers that gzip-decompress a byte array and build a name=value string joined by &.
 */
package app.storage

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream

class GzipUtil {
    //解码数组
    fun gunzip(response: ByteArray): ByteArray {
        val byteArrayInputStream = ByteArrayInputStream(response)
        val outputStream = ByteArrayOutputStream()
        // 使用GZIP解压
        val unzipStream = GZIPInputStream(byteArrayInputStream)
        try {
            val buffer = ByteArray(1024)
            var bytesRead: Int
            while (unzipStream.read(buffer, 0, 1024).also {
                    bytesRead = it
                } != -1) { // 将解压缩后的数据写入ByteArrayOutputStream
                outputStream.write(buffer, 0, bytesRead)
            }
        } finally {
            unzipStream.close()
        }
        val data = outputStream.toByteArray()
        outputStream.flush()
        outputStream.close()
        byteArrayInputStream.close()
        return data
    }

    /**
     * Adds & only when the builder already has text, so a=1 then b=2 gives a=1&b=2; values are not
     * encoded.
     */
    fun appendParam(params: StringBuilder, name: String?, value: String?) {
        if (params.isNotEmpty()) {
            params.append("&")
        }
        params.append(name).append("=").append(value)
    }

    companion object {
        @Volatile
        private var instance: GzipUtil? = null
    }
}
