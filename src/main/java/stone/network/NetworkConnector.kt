package stone.network

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Posts a body to a URL and returns the answer's body as text.
 */
object NetworkConnector {

    private val client = OkHttpClient()

    enum class MediaTypes(val value: String) {
        JSON("application/json; charset=utf-8")
    }

    fun post(url: String, body: String, mediaType: MediaTypes): String {
        val request = Request.Builder()
            .url(url)
            .post(RequestBody.create(MediaType.get(mediaType.value), body))
            .build()
        client.newCall(request).execute().use { return it.body()?.string() ?: "" }
    }
}
