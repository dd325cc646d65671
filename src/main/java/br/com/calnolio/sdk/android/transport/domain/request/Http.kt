/*
 * Runs HTTP connect and send work as tasks on an executor (by default a single-thread one) and
 * keeps at most one held Connection, which connect() opens and send() either reuses or opens
 * first. doConnect tries the primary host and, on any failure that is not an abort, tries one
 * fallback attempt through tryConnectFallback. It records one ConnectionEvent per attempt. doSend
 * executes a request on the held connection and closes it afterwards. disconnect() sets a flag,
 * closes the connection, interrupts the executor and replaces it, so a failure already in flight
 * is reported as an abort rather than as an error or a retry. Host failures are reported to
 * connectionManager.onFailure as CONNECTION or COMMUNICATION.
 */
package br.com.calnolio.sdk.android.transport.domain.request

import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException
import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.commons.exceptions.http.ConnectException
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import br.com.calnolio.sdk.android.infrastructure.connectivity.Connectivity
import br.com.calnolio.sdk.android.infrastructure.helpers.SystemHelper
import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.transport.domain.connection.ConnectionManager
import br.com.calnolio.sdk.android.transport.domain.connection.request
import br.com.calnolio.sdk.android.transport.domain.di.TransportComponent
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * executorProvider builds the first executor here and is called again by every disconnect(),
 * because an executor that has been shut down rejects new tasks.
 */
class Http(
    private val connectionManager: ConnectionManager,
    private val connectivity: Connectivity = TransportComponent.connectivity,
    private val executorProvider: () -> ExecutorService = { Executors.newSingleThreadExecutor(SimpleThreadFactory()) },
    private var executor: ExecutorService = executorProvider()
) : HttpContract {
    companion object {
        /**
         * Attempt numbers start at 1, so a value of 2 allows the primary attempt plus exactly one
         * fallback attempt.
         */
        private const val MAX_CONNECT_ATTEMPTS = 2
        private val logger: Logger = LoggerFactory.getLogger("Http")
    }

    // disconnect() sets this flag, each queued task clears it when it starts, and
    // isAbortedByDisconnect consumes it.
    private val disconnectedManually = AtomicBoolean(false)
    // It is written both by the caller thread in disconnect() and by the executor thread, so every
    // thread must see the latest value.
    @Volatile
    private var connection: Connection? = null
    // It holds only ReadException and ConnectException and is never reset between calls. The
    // NoMoreHostsException path reports it in place of that exception, and it is a bare Throwable
    // until the first such error.
    internal var lastException: Throwable = Throwable()

    private fun connectRetryStrategy(
        attemptAmount: Int,
        connect: () -> Unit,
        broadcastFail: () -> Unit
    ) {
        // Example: if attempt 1 fails, the check 1 < 2 leads to a fallback connect; if attempt 2
        // fails, the check 2 < 2 is false and broadcastFail runs.
        if (attemptAmount < MAX_CONNECT_ATTEMPTS) {
            connect()
        } else {
            broadcastFail()
        }
    }

    private fun createConnection(
        queries: Map<String, String>,
        headers: Map<String, String>,
        isFallback: Boolean,
        connectionEvent: ConnectionEvent
    ): Connection {
        val connection = connectionManager.createConnection(
            queries,
            headers,
            {},
            {},
            isFallback
        )
        // The host is recorded as an empty string when the URL has no host.
        connectionEvent.host = connection.urlConnection.url?.host ?: ""
        return connection
    }

    @Suppress("LongParameterList")
    private fun doConnect(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit = {},
        onComplete: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onAbort: () -> Unit = {},
        attemptNumber: Int = 1,
        isFallback: Boolean = false,
        connectionEventList: MutableList<ConnectionEvent>
    ) {
        val connectionEvent = ConnectionEvent()
        // The event joins the list before the attempt, so failed attempts stay in the list
        // alongside the successful one.
        connectionEventList.add(connectionEvent)

        try {
            logger.debug("doConnect() queries: {}", queries)
            logger.debug("doConnect() headers: {}", headers)
            logger.debug("doConnect() attempt: {}", attemptNumber)

            connectionEvent.hasAnAvailableNetworkInterface = connectivity.isConnected()
            exceptionSafe(onStart)
            // Timing starts after onStart, so time spent in that callback is not counted as
            // connect time.
            connectionEvent.time.begin = SystemHelper.currentTimeMillis
            setConnectionInterface(connectionEvent)
            // A connection that is already held is reused, and only a missing one is created with
            // the given isFallback.
            getOrCreateConnection(
                queries,
                headers,
                isFallback,
                connectionEvent
            ).connect()
            connectionEvent.time.end = SystemHelper.currentTimeMillis
            logger.debug("doConnect() connected on attempt: $attemptNumber")
            exceptionSafe(onComplete)
            // A connect that succeeds only on the fallback host still reports a CONNECTION
            // failure, for the primary host that failed before it.
            if (isFallback) {
                connectionManager.onFailure(
                    PriorityHostFailureTypeEnum.CONNECTION
                )
            }
        } catch (e: Throwable) {
            connectionEvent.time.end = SystemHelper.currentTimeMillis
            connectionEvent.error = e
            logger.error("doConnect() attempt: $attemptNumber error: ${e.message}", e)

            if (e is ReadException || e is ConnectException) {
                lastException = e
            } else if (e is NoMoreHostsException) {
                // The event for an attempt that ended in NoMoreHostsException is taken back out of
                // the list.
                connectionEventList.remove(connectionEvent)
            }

            // Any failure that is not an abort disconnects and goes to the retry path.
            if (isAbortedByDisconnect()) {
                connectionEvent.isAborted = true
                onAbort()
            } else {
                // Clearing the connection here makes getOrCreateConnection build a new one, with
                // isFallback true, on the retry.
                doDisconnect()
                tryConnectFallback(
                    queries,
                    headers,
                    onStart,
                    onComplete,
                    onError,
                    onAbort,
                    e,
                    attemptNumber,
                    connectionEventList
                )
                logger.debug("started tryConnectFallback")
            }
        }
    }

    /**
     * The manual-disconnect flag is consumed here, so one disconnect() turns exactly one failure
     * into an abort. A task that disconnect() interrupted aborts too, even when a newer task has
     * already cleared the flag.
     */
    private fun isAbortedByDisconnect() =
        disconnectedManually.getAndSet(false) || Thread.currentThread().isInterrupted

    // The field is nulled after the close, so the next connect or send builds a new connection.
    private fun doDisconnect() {
        logger.debug("doDisconnect()")
        connection?.disconnect()
        connection = null
    }

    @Suppress("LongParameterList")
    internal fun doSend(
        requestBody: String,
        onStart: () -> Unit,
        onComplete: (Response) -> Unit,
        onError: (Throwable) -> Unit,
        onAbort: () -> Unit,
        sendEvent: SendEvent
    ) {
        logger.debug("doSend(): sending requestBody")

        // onError is called with IllegalStateException whether the connection is null or request()
        // yields null.
        connection?.request(requestBody)?.let { request ->
            try {
                sendEvent.hasAnAvailableNetworkInterface = connectivity.isConnected()
                exceptionSafe(onStart)
                sendEvent.time.begin = SystemHelper.currentTimeMillis
                // It catches an interrupt from shutdownNow() before the request goes out, and
                // leaves the flag set for the abort check below.
                if (Thread.currentThread().isInterrupted) {
                    throw InterruptedException()
                }
                val response = request.execute()
                sendEvent.time.end = SystemHelper.currentTimeMillis

                exceptionSafe { onComplete(response) }

                logger.debug("send(): response received")
                logger.debug("send(): response status: ${response.status}")
                logger.debug("send(): response body: ${response.contentString}")

                // Each successful send closes the connection, so the next send() finds it null and
                // goes through doConnect first.
                doDisconnect()
            }catch (e: Throwable) {
                logger.error("send() error:", e)
                sendEvent.time.end = SystemHelper.currentTimeMillis
                sendEvent.error = e
                if(e is ReadException || e is ConnectException) {
                    lastException = e
                }
                // The abort is either the disconnect flag or the interrupt left set by the check
                // above.
                if(isAbortedByDisconnect()) {
                    onAbort()
                } else {
                    doDisconnect()
                    exceptionSafe { onError(e) }
                    connectionManager.onFailure(
                        PriorityHostFailureTypeEnum.COMMUNICATION
                    )
                }
            }
        } ?: onError(IllegalStateException("Connection is null when it certainly shouldn't be"))


    }

    @Suppress("TooGenericExceptionCaught")
    private fun exceptionSafe(callback: () -> Unit) {
        try {
            callback()
        } catch (e : Throwable) {
            logger.error("exceptionSafe", e)
        }
    }

    // The null check and the assignment run under the instance lock, so two callers on different
    // threads cannot both create a connection.
    @Synchronized
    private fun getOrCreateConnection(
        queries: Map<String, String>,
        headers: Map<String, String>,
        isFallback: Boolean = false,
        connectionEvent: ConnectionEvent
    ) =
        connection ?: createConnection(queries, headers, isFallback, connectionEvent).also {
            connection = it
        }

    private fun setConnectionInterface(connectionEvent: ConnectionEvent) {
        // The event fields are overwritten only by the non-null parts of the interface/carrier
        // pair.
        connectivity.getCurrentNetworkItf().let {
            logger.debug("Connecting to Interface: ${it.first} | Carrier: ${it.second}")
            it.first?.let { anInterface -> connectionEvent.networkInterfaceEnum = anInterface }
            it.second?.let { carrier -> connectionEvent.carrier = carrier }
        }
    }

    @Suppress("LongParameterList")
    private fun tryConnectFallback(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit,
        onAbort: () -> Unit,
        e: Throwable,
        attemptAmount: Int,
        connectionEventList: MutableList<ConnectionEvent>
    ) {
        // No fallback is tried here. The reported error is lastException, which may come from an
        // earlier call or still be the bare initial Throwable.
        if (e is NoMoreHostsException) {
            connectionManager.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
            exceptionSafe { onError.invoke(lastException) }
            return
        }

        // With attemptAmount 1 this runs doConnect with attemptNumber 2 and isFallback true; if
        // that attempt also fails, broadcastFail reports its error.
        connectRetryStrategy(attemptAmount, connect = {
            doConnect(
                queries,
                headers,
                onStart,
                onComplete,
                onError,
                onAbort,
                attemptNumber = attemptAmount + 1,
                isFallback = true,
                connectionEventList = connectionEventList
            )
        }) {
            // Only the last attempt's exception reaches onError; earlier ones appear only in the
            // ConnectionEvent list.
            connectionManager.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
            exceptionSafe { onError(e) }
        }
    }

    override fun addHeader(key: String, value: String) {
        // Headers and queries are stored by connectionManager, not by this class.
        connectionManager.addHeader(key, value)
    }

    override fun addQuery(key: String, value: String) {
        connectionManager.addQuery(key, value)
    }

    override fun connect(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: (MutableList<ConnectionEvent>) -> Unit,
        onError: (Throwable, MutableList<ConnectionEvent>) -> Unit,
        onAbort: (MutableList<ConnectionEvent>) -> Unit
    ) {
        // All callbacks run on the executor thread, not on the caller's thread.
        executor.execute {
            // Clearing the flag at task start means a disconnect() made before this task ran does
            // not turn its first failure into an abort.
            disconnectedManually.set(false)

            val connectionEventList = mutableListOf<ConnectionEvent>()

            // The wrappers give every outcome the same event list, which holds one entry per
            // attempt made.
            doConnect(
                queries,
                headers,
                onStart,
                { onComplete(connectionEventList) },
                { onError(it, connectionEventList) },
                { onAbort(connectionEventList) },
                connectionEventList = connectionEventList
            )
        }
    }

    // The flag is set before the connection is closed, so the failure that the close causes in a
    // running task is read as an abort. shutdownNow() interrupts that task and drops any queued
    // ones without calling their callbacks.
    override fun disconnect() {
        logger.debug("disconnect()")
        disconnectedManually.set(true)
        doDisconnect()
        logger.debug("shutdownNow...")
        executor.shutdownNow()
        logger.debug("shutdownNow done")
        // A fresh executor lets later connect() and send() calls be accepted.
        executor = executorProvider()
    }

    override fun send(
        requestBody: String,
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: (Response, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit,
        onAbort: (SendEvent) -> Unit
    ) {
        logger.debug("send(): waiting to send...")
        logger.debug("send(): Request: $requestBody")

        val sendEvent = SendEvent()
        val connectionEventList = mutableListOf<ConnectionEvent>()
        // The send event carries the connection events of any reconnect this send needs.
        sendEvent.connectionEventList = connectionEventList

        try {
            executor.execute {
                disconnectedManually.set(false)

                // A held connection is used directly; otherwise the connection is opened first and
                // the request goes out from doConnect's onComplete.
                if(connection != null) {
                    doSend(
                        requestBody = requestBody,
                        onStart = onStart,
                        onComplete = { response -> onComplete(response, sendEvent) },
                        onError = { error -> onError(error, sendEvent) },
                        onAbort = { onAbort(sendEvent) },
                        sendEvent = sendEvent
                    )
                } else {
                    // onStart goes only to doSend, so it fires once, just before the request, and
                    // not at connect start; connect errors still reach onError with the sendEvent.
                    doConnect(
                        queries,
                        headers,
                        onComplete = {
                            doSend(
                                requestBody = requestBody,
                                onStart = onStart,
                                onComplete = { response -> onComplete(response, sendEvent) },
                                onError = { error -> onError(error, sendEvent) },
                                onAbort = { onAbort(sendEvent)},
                                sendEvent = sendEvent
                            )
                        },
                        onError = { error -> onError(error, sendEvent)},
                        onAbort = {
                            onAbort(sendEvent)

                        },
                        connectionEventList = connectionEventList
                    )
                }
            }
        } catch (e: RejectedExecutionException) {
            // A task rejected by the executor is reported to the caller as aborted
            exceptionSafe { onAbort(sendEvent) }
        }
    }
}
