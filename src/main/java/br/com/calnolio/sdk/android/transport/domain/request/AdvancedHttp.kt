/*
 * Opens one HTTP connection with retries across network interfaces and fallback hosts, sends
 * request bodies over it and reports timing and error events to callers. The connect and send
 * methods queue work on a single-thread executor. On failure, doConnect hands off to
 * tryConnectFallback, which switches network, marks the next attempt as a fallback-host attempt,
 * or gives up. The cached connection, the manual-disconnect and initialization flags,
 * lastException and connectionEventList are shared by the executor thread and by callers of send
 * and disconnect. When doSend gets a request object it ends by calling disconnect, so the next
 * send has to initialize the session and connect again.
 */
package br.com.calnolio.sdk.android.transport.domain.request

import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException
import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectivityErrorCode
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.Time
import br.com.calnolio.sdk.android.commons.exceptions.http.ConnectException
import br.com.calnolio.sdk.android.commons.exceptions.http.NoNetworkException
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
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AdvancedHttp(
    private val connectionManager: ConnectionManager,
    private val connectivity: Connectivity = TransportComponent.connectivity,
    private val executor: Executor = Executors.newSingleThreadExecutor(SimpleThreadFactory())
) : HttpContract {

    companion object {
        /**
         * Attempts are counted from 1 and a retry happens only while attempt < 4, so one connect
         * makes at most four doConnect tries: attempts 1, 2 and 3 retry, and attempt 4 gives up.
         */
        private const val MAX_CONNECT_ATTEMPTS = 4

        private val logger: Logger = LoggerFactory.getLogger("AdvancedHttp")
    }

    /**
     * Set to true after a failure switched the default network, so the next failure goes to the
     * fallback host instead of switching again; tryConnectFallback then sets it back to false.
     */
    private var interfaceChanged: Boolean = false

    @Volatile
    private var connection: Connection? = null
    /**
     * Set by initializeOnlineSession and cleared by disconnect; send checks it to decide whether
     * to open the session on the calling thread first.
     */
    private val isInitialized = AtomicBoolean(false)
    /**
     * Set by disconnect; the catch blocks consume it with getAndSet(false), so a failure caused by
     * a manual disconnect is reported as an abort instead of being retried or reported as an
     * error.
     */
    private val disconnectedManually = AtomicBoolean(false)

    /**
     * Holds the most recent ReadException or ConnectException; on NoMoreHostsException it is
     * reported instead of that exception, and it stays a bare Throwable when no such failure
     * happened.
     */
    internal var lastException: Throwable = Throwable()
    /**
     * Gets one event per doConnect attempt plus a synthetic event when no network exists;
     * SendEvent and the callbacks get this same list object, so a later clear in connect or
     * disconnect also empties what they hold.
     */
    internal val connectionEventList: MutableList<ConnectionEvent> = mutableListOf()

    private fun connectRetryStrategy(attempt: Int, retry: () -> Unit, giveUp: () -> Unit) {
        if (attempt < MAX_CONNECT_ATTEMPTS) {
            retry()
        } else {
            giveUp()
        }
    }

    /**
     * Passes no-op callbacks to the manager and records the URL's host on the event, or a blank
     * value when the URL has no host.
     */
    private fun createConnection(
        queries: Map<String, String>,
        headers: Map<String, String>,
        isFallback: Boolean,
        connectionEvent: ConnectionEvent
    ): Connection {
        val connection = connectionManager.createConnection(queries, headers, {}, {}, isFallback)
        val host = connection.urlConnection.url?.host ?: ""
        connectionEvent.host = host

        return connection
    }

    private fun doConnect(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit = {},
        onComplete: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onAbort: () -> Unit = {},
        attempt: Int = 1,
        isFallback: Boolean = false,
        connectionEventList: MutableList<ConnectionEvent>
    ) {
        val connectionEvent = ConnectionEvent()
        // The event is added before the try, so a failed attempt is recorded too; only a
        // NoMoreHostsException removes it again.
        connectionEventList.add(connectionEvent)

        try {
            logger.debug("doConnect() queries: {}", queries)
            logger.debug("doConnect() headers: {}", headers)
            logger.debug("doConnect() attempt: {}", attempt)

            // Network availability is captured before onStart and before connecting, so the event
            // shows the state at the start of the attempt.
            connectionEvent.hasAnAvailableNetworkInterface = connectivity.isConnected()

            exceptionSafe { onStart() }

            connectionEvent.time.begin = SystemHelper.currentTimeMillis
            setConnectionInterface(connectionEvent)

            // Reuses the cached connection when one exists; after a failure, doDisconnect has
            // cleared it, so a retry builds a new one with the new isFallback value.
            getOrCreateConnection(queries, headers, isFallback, connectionEvent).connect()

            connectionEvent.time.end = SystemHelper.currentTimeMillis
            logger.debug("doConnect() connected on attempt: $attempt")

            exceptionSafe { onComplete() }
            // A success reached through the fallback host still reports a CONNECTION failure to
            // connectionManager, while a success on the first path reports nothing.
            if (isFallback) {
                connectionManager.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
            }

        } catch (e: Throwable) {
            connectionEvent.time.end = SystemHelper.currentTimeMillis
            connectionEvent.error = e

            logger.error("doConnect() attempt: $attempt error: ${e.message}", e)
            when (e) {
                is ReadException, is ConnectException -> {
                    lastException = e
                }
                is NoMoreHostsException -> connectionEventList.remove(connectionEvent)
            }

            // A manual disconnect ends the chain here with an abort: no doDisconnect and no retry.
            if (disconnectedManually.getAndSet(false)) {
                connectionEvent.isAborted = true
                onAbort()
            } else {
                // The failed connection is dropped before retrying, and the retry is a recursive
                // call on this same thread.
                doDisconnect()
                tryConnectFallback(queries, headers, onStart, onComplete, onError, onAbort, e, attempt, connectionEventList)
                logger.debug("started tryConnectFallback")
            }
        }
    }

    /**
     * Only closes the cached connection; unlike disconnect, it leaves the flags, the connectivity
     * state and the event list alone.
     */
    private fun doDisconnect() {
        logger.debug("doDisconnect()")

        connection?.disconnect()
        connection = null
    }

    internal fun doSend(
        requestBody: String,
        onStart: () -> Unit,
        onComplete: (Response) -> Unit,
        onError: (Throwable) -> Unit,
        onAbort: () -> Unit,
        sendEvent: SendEvent
    ) {
        logger.debug("doSend(): sending requestBody")
        // The request is built from the cached connection; when there is none, the else branch
        // reports an IllegalStateException directly, with no event timing and no disconnect.
        with(connection?.request(requestBody)) {
            if (this != null) {
                try {
                    sendEvent.hasAnAvailableNetworkInterface = connectivity.isConnected()

                    exceptionSafe { onStart() }

                    sendEvent.time.begin = SystemHelper.currentTimeMillis
                    val response: Response = this.execute()
                    sendEvent.time.end = SystemHelper.currentTimeMillis
                    exceptionSafe { onComplete(response) }

                    logger.debug("send(): response received")
                    logger.debug("send(): response status: ${response.status}")
                    logger.debug("send(): response body: ${response.contentString}")
                } catch (e: Throwable) {
                    logger.error("send() error:", e)

                    sendEvent.time.end = SystemHelper.currentTimeMillis
                    sendEvent.error = e

                    if (e is ReadException || e is ConnectException) {
                        lastException = e
                    }

                    if (disconnectedManually.getAndSet(false)) {
                        onAbort()
                    } else {
                        exceptionSafe { onError(e) }
                        // A send failure that was not caused by a manual disconnect is reported to
                        // the manager as COMMUNICATION, unlike the CONNECTION failures from
                        // doConnect.
                        connectionManager.onFailure(PriorityHostFailureTypeEnum.COMMUNICATION)
                    }
                } finally {
                    // Tears down the whole session after every request, and this also sets
                    // disconnectedManually to true, which the next connect or send task resets
                    // before it runs.
                    disconnect()
                }
            } else {
                onError(
                    IllegalStateException(
                        "Connection is null when it certainly shouldn't be"
                    )
                )
            }
        }
    }

    /**
     * Callback exceptions are logged and swallowed, so a throwing onComplete inside doConnect
     * cannot land in its catch block and start a reconnect.
     */
    private fun exceptionSafe(function: () -> Unit) {
        try {
            function()
        } catch (e: Throwable) {
            logger.error("exceptionSafe", e)
        }
    }

    /**
     * Synchronized so the send path running on the caller thread and the executor thread cannot
     * both find the connection null and create two.
     */
    @Synchronized
    private fun getOrCreateConnection(
        queries: Map<String, String>,
        headers: Map<String, String>,
        isFallback: Boolean = false,
        connectionEvent: ConnectionEvent
    ): Connection {
        return this.connection ?: createConnection(queries, headers, isFallback, connectionEvent).also {
            this.connection = it
        }
    }

    /**
     * Clears the abort state left by a previous disconnect and asks for a mobile connection;
     * disconnect undoes the last two steps.
     */
    private fun initializeOnlineSession() {
        disconnectedManually.set(false)

        interfaceChanged = false

        connectivity.resetDefaultNetwork()
        connectivity.resetReconnectionAttempt()
        connectivity.setAbortWaitForConnection(false)
        connectivity.requestMobileConnection()

        isInitialized.set(true)
    }

    /**
     * The interface and carrier come as a pair; a null half leaves that field of the event
     * unchanged.
     */
    private fun setConnectionInterface(connectionEvent: ConnectionEvent) {
        val connectedInterface = connectivity.getCurrentNetworkItf()

        logger.debug("Connecting to Interface: ${connectedInterface.first} | Carrier: ${connectedInterface.second}")
        connectedInterface.first?.let { connectionEvent.networkInterfaceEnum = it }
        connectedInterface.second?.let { connectionEvent.carrier = it }
    }

    /**
     * With network switches that succeed, the attempts alternate. Attempt 1 fails, the network
     * switch succeeds and attempt 2 goes to the first host on the new network. Attempt 2 fails, so
     * the network is reset and attempt 3 uses the fallback host. Attempt 3 fails, the switch
     * happens again, and after attempt 4 the method gives up. When a switch fails, that retry goes
     * to the fallback host.
     */
    private fun tryConnectFallback(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit,
        onAbort: () -> Unit,
        e: Throwable,
        attempt: Int,
        connectionEventList: MutableList<ConnectionEvent>
    ) {
        // Running out of hosts stops at once without a retry and reports the last read or connect
        // failure instead of this exception.
        if (e is NoMoreHostsException) {
            connectivity.resetDefaultNetwork()
            connectionManager.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
            exceptionSafe { onError(lastException) }
            return
        }

        var tryFallbackHost = false
        var changeDefault = false
        if (!interfaceChanged)
            changeDefault = connectivity.changeDefaultNetwork()

        if (!changeDefault) {
            logger.debug("tryConnectFallback interfaceChanged: $interfaceChanged")
            tryFallbackHost = true
            connectivity.resetDefaultNetwork()
        }

        interfaceChanged = changeDefault

        connectRetryStrategy(
            attempt,
            retry = {
                doConnect(
                    queries,
                    headers,
                    onStart,
                    onComplete,
                    onError,
                    onAbort,
                    attempt = attempt + 1,
                    isFallback = tryFallbackHost,
                    connectionEventList = connectionEventList
                )
            },
            giveUp = {
                connectionManager.onFailure(PriorityHostFailureTypeEnum.CONNECTION)
                exceptionSafe { onError(e) }
            })
    }

    override fun addHeader(key: String, value: String) = connectionManager.addHeader(key, value)
    override fun addQuery(key: String, value: String) = connectionManager.addQuery(key, value)

    /**
     * Runs entirely on the executor, so these callbacks fire on that thread and each receives the
     * shared event list.
     */
    override fun connect(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onStart: () -> Unit,
        onComplete: (MutableList<ConnectionEvent>) -> Unit,
        onError: (Throwable, MutableList<ConnectionEvent>) -> Unit,
        onAbort: (MutableList<ConnectionEvent>) -> Unit
    ) {
        executor.execute {
            disconnectedManually.set(false)
            // Starts a fresh event list for this connect, which also empties the list held by any
            // earlier SendEvent.
            connectionEventList.clear()

            val connectTime: Long = SystemHelper.currentTimeMillis
            initializeOnlineSession()

            if (connectivity.isConnected()) {
                doConnect(queries, headers, onStart, { onComplete(connectionEventList) }, { onError(it, connectionEventList) }, { onAbort(connectionEventList) }, connectionEventList = connectionEventList)
            } else if (connectivity.handleNetworkConnection()) {
                doConnect(queries, headers, onStart, { onComplete(connectionEventList) }, { onError(it, connectionEventList) }, { onAbort(connectionEventList) }, connectionEventList = connectionEventList)
            } else {
                // Without a network there is no doConnect attempt, so one event is built by hand
                // with the elapsed time and the error.
                val connectException = ConnectException(
                    NoNetworkException(
                        ConnectivityErrorCode.NO_NETWORK_AVAILABLE.detail
                    )
                )
                val time = Time(begin = connectTime, end = SystemHelper.currentTimeMillis)
                val connectionEvent = ConnectionEvent(time = time, hasAnAvailableNetworkInterface = false, error = connectException)
                connectionEventList.add(connectionEvent)

                exceptionSafe { onError(connectException, connectionEventList) }
            }
        }
    }

    /**
     * May run on any thread while a connect or send is in progress; the flags it sets turn the
     * resulting failure into an abort.
     */
    override fun disconnect() {
        logger.debug("disconnect()")

        connectivity.setAbortWaitForConnection(true)
        connectivity.releaseMobileConnection()

        logger.debug("calling setAbortWaitForConnection")
        disconnectedManually.set(true)
        isInitialized.set(false)
        connectionEventList.clear()
        doDisconnect()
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
        // The SendEvent holds a reference to the shared list, so it shows the connection events
        // from this send and is emptied by the next connect or disconnect.
        sendEvent.connectionEventList = connectionEventList

        val currentTimeMillis: Long = SystemHelper.currentTimeMillis

        // When no session exists, the connect runs on the calling thread with only onAbort wired,
        // so its success or error shows up only in the events and in whether a connection exists
        // when the queued task runs.
        if (!isInitialized.get()) {
            initializeOnlineSession()

            doConnect(queries, headers,
                onAbort = {
                    onAbort(sendEvent)
                },
                connectionEventList = connectionEventList)
        }

        executor.execute {
            // Clears the flag that the previous doSend's disconnect left set, so an earlier
            // teardown is not mistaken for an abort of this request.
            disconnectedManually.set(false)
            if (connection != null) {
                doSend(
                    requestBody, onStart,
                    { response ->
                        onComplete(
                            response,
                            sendEvent
                        )
                    },
                    { throwable ->
                        onError(
                            throwable,
                            sendEvent
                        )
                    },
                    {
                        onAbort(
                            sendEvent
                        )
                    },
                    sendEvent
                )
            } else if (connectivity.handleNetworkConnection()) {
                doConnect(queries, headers,
                    onComplete = {
                        doSend(
                            requestBody,
                            onStart,
                            { response -> onComplete(response, sendEvent) },
                            { throwable -> onError(throwable, sendEvent) },
                            { onAbort(sendEvent) },
                            sendEvent
                        )
                    },
                    onError = { throwable -> onError(throwable, sendEvent) },
                    onAbort = { onAbort(sendEvent) },
                    connectionEventList = connectionEventList)
            } else {
                val connectException = ConnectException(
                    NoNetworkException(
                        ConnectivityErrorCode.NO_NETWORK_AVAILABLE.detail
                    )
                )
                val time = Time(begin = currentTimeMillis, end = SystemHelper.currentTimeMillis)
                val connectionEvent = ConnectionEvent(time = time, hasAnAvailableNetworkInterface = false, error = connectException)
                connectionEventList.add(connectionEvent)
                exceptionSafe { onError(connectException, sendEvent) }
                // Ends the session as doSend would, so the next send starts over from
                // initializeOnlineSession.
                disconnect()
            }
        }
    }
}
