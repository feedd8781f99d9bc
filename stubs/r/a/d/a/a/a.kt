// Stands in for AC's lib-fetch-httpurlconnection HttpURLConnectionClient (obfuscated r.a.d.a.a.a): a fetch client over java.net.HttpURLConnection.
package r.a.d.a.a

import java.net.HttpURLConnection
import java.net.URL

class a : r.a.b.c.a() {
    override fun fetch(request: Request): Response {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            connection.connectTimeout = request.connectTimeoutMillis
            connection.readTimeout = request.readTimeoutMillis
            request.headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
            request.body?.let { body ->
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val status = connection.responseCode
            val headers = connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
            val stream = if (status >= 400) connection.errorStream else connection.inputStream
            val body = stream?.use { it.readBytes() } ?: ByteArray(0)
            return Response(request.url, status, headers, body)
        } finally {
            connection.disconnect()
        }
    }
}
