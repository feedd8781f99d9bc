// Stands in for AC's concept-fetch Client (obfuscated r.a.b.c.a): fetches a request and gives back the response.
package r.a.b.c

abstract class a {
    data class Request(
        val url: String,
        val method: String = "GET",
        val headers: Map<String, String> = emptyMap(),
        val body: ByteArray? = null,
        val connectTimeoutMillis: Int = 10_000,
        val readTimeoutMillis: Int = 20_000
    )

    class Response(
        val url: String,
        val status: Int,
        val headers: Map<String, String>,
        val body: ByteArray
    ) {
        val isSuccess: Boolean get() = status in 200..299
        fun string(): String = String(body, Charsets.UTF_8)
    }

    abstract fun fetch(request: Request): Response
}
