package br.com.calnolio.selvetix.phc.client

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import binding.ServiceBinder
import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import util.service.annotation.ServiceConnectionCallback
import util.service.annotation.ServiceConnectionFailureCallback
import util.service.annotation.ServiceInfo

typealias OnConnected = () -> Unit
typealias OnDisconnected = () -> Unit
typealias OnError = (Exception) -> Unit

open class PHCHelper {

    companion object {
        @Volatile
        private var INSTANCE: PHCHelper? = null

        fun getInstance() = INSTANCE ?: synchronized(this) {
            INSTANCE ?: PHCHelper().also { INSTANCE = it }
        }

        /**
         * Delay before a rebind, in milliseconds (30 s).
         */
        private const val RETRY_TIMEOUT = 30_000L

        const val SERVICE_INTENT = "br.com.calnolio.selvetix.phc.service.PHCService"

        const val SERVICE_PACKAGE = "br.com.calnolio.selvetix.phc"

        private val logger: Logger = LoggerFactory.getLogger("PHCHelper")
    }

    /**
     * used by service connection as a identifier.
     */
    @field:ServiceInfo(serviceIntent = SERVICE_INTENT)
    var _service: PHCBinderContract? = null

    /**
     * wrapper for the [PHCBinderContract] service.
     */
    var service = PHCHostRepositoryWrapper { _service }

    /**
     * Both wrappers call the lambda for the current _service, so they follow fallback and
     * rebinding.
     */
    @Deprecated("deprecated.")
    val serviceWrapper = PHCHostRepositoryWrapper { _service }

    /**
     * this handler triggers a retry for [ServiceBinder.bind]
     * in [RETRY_TIMEOUT] milliseconds from now.
     *
     * it is only executed if [bindServiceRetry] is executed
     */
    private var retryHandler: Handler? = null

    /**
     * called when [onServiceConnectionChanged] connected = `true`
     */
    var onConnected: OnConnected? = null

    /**
     * called when [onServiceConnectionChanged] connected = `false`
     */
    var onDisconnected: OnDisconnected? = null

    /**
     * called when [onServiceConnectionFailure] exception = [Exception]
     */
    var onError: OnError? = null

    fun bindService(
        context: Context,
        onConnected: OnConnected? = null,
        onDisconnected: OnDisconnected? = null,
        onError: OnError? = null,
        retryOnError: Boolean = false
    ) {
        logger.trace("bindService(context = {}, connected = {}, disconnected = {}, error = {})",
            context,
            onConnected,
            onDisconnected,
            onError
        )

        // Sets a DummyService first, so _service is non-null from here on, even if binding fails.
        fallback(context)

        this.onConnected = onConnected
        this.onDisconnected = onDisconnected
        // With retry on, each failure schedules a rebind before the caller's onError runs.
        if (retryOnError) {
            this.onError = {
                bindServiceRetry(context)
                onError?.invoke(it)
            }
        } else {
            this.onError = onError
        }

        ServiceBinder.bind(this, context)
        logger.trace("bindService = {}")
    }

    /**
     * disconnects the service and binds it again
     * in [RETRY_TIMEOUT] milliseconds from now.
     */
    @Synchronized
    fun bindServiceRetry(context: Context) {
        // Only one retry may be pending; calls during the 30 s wait are dropped.
        if (retryHandler != null) {
            logger.error("trying to rebind while on schedule period.")
            return
        }
        logger.trace("bindServiceRetry(context = {})", context)

        // Main looper, so the delayed bind runs on the main thread.
        val handler = Handler(Looper.getMainLooper())
        retryHandler = handler

        // Unbind, then fall back, so callers get DummyService answers during the wait.
        unbindService()

        fallback(context)

        logger.debug("scheduling bind for 30s from now")
        handler.postDelayed({
            // Cleared before binding, so a failure of this bind can schedule another retry.
            retryHandler = null
            logger.debug("retrying to bind...")
            ServiceBinder.bind(this, context)
        }, RETRY_TIMEOUT)

        logger.trace("bindServiceRetry")
    }

    /**
     * when using [PHCHelper] without [bindService], like an fallback service,
     * use this to prevent null values.
     */
    fun fallback(context: Context) {
        _service = DummyService(context)
    }

    /**
     * checks whether the PHC service package is installed.
     */
    fun isServiceInstalled(context: Context) =
        try {
            // Flags 0 ask for no extra data; only whether the package exists matters.
            context.packageManager.getPackageInfo(SERVICE_PACKAGE, 0)
            // packageInfo will always be non-null or have an exception
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    @ServiceConnectionCallback
    fun onServiceConnectionChanged(serviceIntent: String, connected: Boolean) {
        logger.trace("onServiceConnectionChanged(serviceIntent = {}, connected = {})", serviceIntent, connected)
        when {
            // Reads the callbacks set by the latest bindService call.
            connected -> onConnected?.invoke()
            else -> onDisconnected?.invoke()
        }
        logger.trace("onServiceConnectionChanged")
    }

    @ServiceConnectionFailureCallback
    fun onServiceConnectionFailure(serviceIntent: String, exception: Exception) {
        logger.trace("onServiceConnectionFailure(serviceIntent = {}, exception = {})", serviceIntent, exception)

        // notify clients.
        onError?.invoke(exception)

        logger.trace("onServiceConnectionFailure")
    }

    /**
     * disconnects the service.
     */
    fun unbindService() {
        logger.trace("unbindService()")

        ServiceBinder.unbind(this)

        logger.trace("unbindService")
    }
}
