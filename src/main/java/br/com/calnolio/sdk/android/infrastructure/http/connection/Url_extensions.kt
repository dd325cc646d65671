package br.com.calnolio.sdk.android.infrastructure.http.connection

import java.net.URL
import java.net.URLEncoder

/**
 * Returns a new [URL] with the given [params] as the URL's query.
 */
internal fun URL.applyQueryParams(params: Map<String, String>): URL {
  if (params.isEmpty()) return this
  val joined = params.entries.map {
    val encoded = URLEncoder.encode(it.value, "UTF-8")
    "${it.key}=${encoded}"
  }.joinToString("&")
  return if (query.isNullOrBlank()) {
    URL("$this?$joined")
  } else {
    URL("$this&$joined")
  }
}
