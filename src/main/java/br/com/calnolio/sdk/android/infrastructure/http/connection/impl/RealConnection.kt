/*
 * Wraps a URLConnection, opened from a URL a builder assembles, and tracks its lifecycle in
 * status. A Builder, either IP-based or URL-based, collects the method, timeouts, caching,
 * headers, queries and connect callbacks. build() forms the URL, opens the connection, installs a
 * TLSv1.2 socket factory on HTTPS and copies those settings onto a new RealConnection. Property
 * setters write straight to the URLConnection, so they belong before connect(), because method,
 * headers and caching cannot change once it is connected.
 */
package br.com.calnolio.sdk.android.infrastructure.http.connection.impl

import br.com.calnolio.sdk.android.commons.exceptions.http.ConnectException
import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.connection.Method
import br.com.calnolio.sdk.android.infrastructure.http.connection.Status
import br.com.calnolio.sdk.android.infrastructure.http.connection.applyQueryParams
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession

class RealConnection private constructor(
  override val urlConnection: URLConnection
) : Connection {

  /**
   * Starts IDLE; only connect() and disconnect() change it afterwards, and nothing sets it back to
   * IDLE.
   */
  override var status: Status = Status.IDLE

  override var onConnectStart: () -> Unit = {}

  override var onConnectComplete: () -> Unit = {}

  override var connectTimeout: Int
    get() = urlConnection.connectTimeout
    set(value) {
      urlConnection.connectTimeout = value
    }

  /**
   * The getter maps the method name back to Method and falls back to GET on null. The setter
   * enables input, and it enables output for every method except GET; the getter call inside it
   * already sees the new value.
   */
  override var method: Method
    get() = (urlConnection as HttpURLConnection).requestMethod?.let { Method.valueOf(it) } ?: Method.GET
    set(value) {
      urlConnection.apply {
        (this as HttpURLConnection).requestMethod = value.name
        doInput = true
        doOutput = method != Method.GET
      }
    }

  override var readTimeout: Int
    get() = urlConnection.readTimeout
    set(value) {
      urlConnection.readTimeout = value
    }

  override var useCaches: Boolean
    get() = urlConnection.useCaches
    set(value) {
      urlConnection.useCaches = value
    }

  /**
   * Caching stays off unless the builder's useCaches() was called, which overrides this in
   * build().
   */
  init {
    useCaches = false
  }

  /**
   * onConnectComplete runs in finally, so it fires after failures too; any throwable from
   * URLConnection.connect leaves status ERROR and is rethrown wrapped in ConnectException.
   */
  override fun connect() {
    status = Status.CONNECTING
    onConnectStart()
    try {
      urlConnection.connect()
      status = Status.CONNECTED
    } catch (throwable: Throwable) {
      status = Status.ERROR
      throw ConnectException(throwable)
    } finally {
      onConnectComplete()
    }
  }

  /**
   * Status becomes CLOSED before the disconnect, so repeated calls do nothing. For a non-HTTP
   * URLConnection only the status changes, and an IllegalArgumentException from the disconnect is
   * logged, not rethrown.
   */
  override fun disconnect() {
    if (status != Status.CLOSED) {
      status = Status.CLOSED
      try {
        (urlConnection as? HttpURLConnection)?.disconnect()
      } catch (e: IllegalArgumentException) {
        // Just a debug information to illustrate what is expected here.
        // You can ignore it, because it just like false positive.
        logger.error("IllegalArgumentException is expected when disconnect happens when disconnected ", e)
      }
    }
  }

  /**
   * Wraps the verifier already on an HTTPS connection: each check ignores the hostname passed in
   * and asks that previous verifier to verify hostnameOverride against the session. Non-HTTPS
   * connections are left unchanged.
   */
  override fun setHostnameVerifier(hostnameOverride: String) {
    if (urlConnection is HttpsURLConnection) {
      val defaultVerifier: HostnameVerifier = (urlConnection).hostnameVerifier
      urlConnection.hostnameVerifier =
          HostnameVerifier { hostname: String?, session: SSLSession? ->
            logger.debug("hostnameVerifier: hostname = $hostname, override = $hostnameOverride")
            defaultVerifier.verify(hostnameOverride, session)
          }
    }
  }

  override fun header(name: String): String? {
    return urlConnection.getRequestProperty(name)
  }

  override fun header(name: String, value: String) {
    urlConnection.setRequestProperty(name, value)
  }

  override fun headers(): Map<String, String>? {
    // Keeps only the first value of each request property, so repeated headers collapse to one
    // entry.
    return urlConnection.requestProperties.map { it.key to it.value.first() }.toMap()
  }

  /**
   * Builder for a [RealConnection]
   */
  sealed class Builder {

    class IPBased(
      val ip: String,
      val port: Int,
      val path: String,
      val protocol: String
    ) : Builder()

    class URLBased(val url: String) : Builder()

    /**
     * State shared by both subclasses; each setter returns the same builder, so calls chain in any
     * order before build().
     */
    private var useCaches: Boolean = false
    private var pathSegment: String = ""
    private var method: Method = Method.GET
    private var connectTimeout: Int = 60000
    private var readTimeout: Int = 60000
    private val headers: MutableMap<String, String> = mutableMapOf()
    private val queries: MutableMap<String, String> = mutableMapOf()
    private var onConnectStart: () -> Unit = {}
    private var onConnectComplete: () -> Unit = {}

    /**
     * Example: 30 with TimeUnit.SECONDS gives 30000.
     */
    private fun convertToMilliseconds(timeout: Int, unit: TimeUnit): Int =
        TimeUnit.MILLISECONDS.convert(timeout.toLong(), unit).toInt()

    fun build(): Connection {
      val url = when (this) {
        is IPBased -> URL(protocol, ip, port, path + pathSegment)
        is URLBased -> URL(url + pathSegment)
      }.applyQueryParams(queries)
      val urlConnection = url.openConnection().also { connection ->
        if (connection is HttpsURLConnection) {
          // Passing nulls to init uses the default key managers, trust managers and random source.
          val sslSocketFactory = SSLContext.getInstance("TLSv1.2").apply {
            init(null, null, null)
          }
          connection.sslSocketFactory = sslSocketFactory.socketFactory
        }
      }
      return RealConnection(urlConnection).apply {
        method = this@Builder.method
        connectTimeout = this@Builder.connectTimeout
        readTimeout = this@Builder.readTimeout
        useCaches = this@Builder.useCaches
        onConnectStart = this@Builder.onConnectStart
        onConnectComplete = this@Builder.onConnectComplete
        headers.forEach { header(it.key, it.value) }
      }
    }

    fun connectTimeout(value: Int, unit: TimeUnit): Builder = apply {
      connectTimeout = convertToMilliseconds(value, unit)
    }

    fun delete(): Builder = apply { method = Method.DELETE }

    fun get(): Builder = apply { method = Method.GET }

    fun header(name: String, value: String): Builder = apply { headers[name] = value }

    fun method(value: Method): Builder = apply { method = value }

    fun onConnectComplete(block: () -> Unit): Builder = apply { onConnectComplete = block }

    fun onConnectStart(block: () -> Unit): Builder = apply { onConnectStart = block }

    fun path(segment: String): Builder = apply { pathSegment = segment }

    fun post(): Builder = apply { method = Method.POST }

    fun put(): Builder = apply { method = Method.PUT }

    fun query(name: String, value: String): Builder = apply { queries[name] = value }

    fun readTimeout(timeout: Int, unit: TimeUnit): Builder = apply {
      readTimeout = convertToMilliseconds(timeout, unit)
    }

    fun useCaches(): Builder = apply { useCaches = true }
  }

  companion object {
    private val logger: Logger = LoggerFactory.getLogger("RealConnection")

    fun builder(url: String): Builder = Builder.URLBased(url)

    fun builder(ip: String, port: Int, path: String, protocol: String): Builder =
        Builder.IPBased(ip, port, path, protocol)

  }
}
