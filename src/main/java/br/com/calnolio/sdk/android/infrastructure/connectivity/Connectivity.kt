/*
 * Inspects and steers the device's network state: it reports the active interface class and
 * carrier, classifies the SIM, and runs a one-shot reconnection. handleNetworkConnection asks the
 * wifi and mobile reset managers to reset. waitForConnection then polls isConnected until a reset
 * interface becomes active, the time limit passes, or another thread sets the abort flag.
 * currentInterface caches the interface reported by getCurrentNetworkItf; changeDefaultNetwork
 * replaces it and resetDefaultNetwork clears it. requestMobileConnection and
 * releaseMobileConnection share one callback object, and getSimCardState also registers it, which
 * leaves it registered until releaseMobileConnection is called.
 */
package br.com.calnolio.sdk.android.infrastructure.connectivity

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.telephony.TelephonyManager

import br.com.calnolio.sdk.android.commons.analytics.transport.NetworkInterfaceEnum
import br.com.calnolio.sdk.android.commons.analytics.transport.SimCardStateEnum
import br.com.calnolio.sdk.android.infrastructure.helpers.DefaultRouteManager
import br.com.calnolio.sdk.android.infrastructure.helpers.MobileResetManager
import br.com.calnolio.sdk.android.infrastructure.helpers.TimeHelper
import br.com.calnolio.sdk.android.infrastructure.helpers.WifiResetManager

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Pair

import org.slf4j.LoggerFactory

/**
 * Missing-permission lint is silenced, so nothing here checks permissions; the host must hold
 * those the telephony and connectivity calls need.
 */
@SuppressLint("MissingPermission")
class Connectivity(
    private val context: Context,
    private val defaultRouteManager: DefaultRouteManager = DefaultRouteManager(context),
    private val wifiResetManager: WifiResetManager = WifiResetManager(context),
    private val mobileResetManager: MobileResetManager = MobileResetManager(context),
    private val timeHelper: TimeHelper = TimeHelper()
) {

    /**
     * Cached NetworkInfo; null means getCurrentNetworkItf re-reads the active network on its next
     * call.
     */
    private var currentInterface: NetworkInfo? = null
    /**
     * Set by handleNetworkConnection so interfaces are reset at most once until
     * resetReconnectionAttempt clears it.
     */
    private var reconnectionAttempted = false
    /**
     * Atomic so that setAbortWaitForConnection called on another thread is seen by the polling
     * loop; it stays set until cleared with false.
     */
    private var abortWaitingLoop: AtomicBoolean = AtomicBoolean(false)

    /**
     * Informs Android that it has to activate the Mobile Connection.
     */
    private val mMobileNetworkCallback = object: ConnectivityManager.NetworkCallback() {
        // Tracks whether ConnectivityManager currently holds this callback, since registering it
        // twice or unregistering it when absent is rejected.
        var isRegistered = false

        override fun onAvailable(network: Network) {
            logger.trace("requestMobileConnection - onAvailable({})", network)
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Logs the capabilities of every known network, not only the one that became
            // available; neither this nor the other overrides change any state.
            connectivityManager.allNetworks.forEach { itNetwork ->
                val capabilities = connectivityManager.getNetworkCapabilities(itNetwork)
                logger.trace("onAvailable = {}", capabilities?.toString())
            }
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            logger.trace("requestMobileConnection - onCapabilitiesChanged({}, {})", network, networkCapabilities.toString())
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            logger.trace("requestMobileConnection - onLinkPropertiesChanged({}, {})", network, linkProperties.toString())
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
            logger.trace("requestMobileConnection - onLosing({})", network)
        }

        override fun onLost(network: Network) {
            logger.trace("requestMobileConnection - onLost({})", network)
        }

        override fun onUnavailable() {
            logger.trace("requestMobileConnection - onUnavailable()")
        }
    }

    companion object {
        /**
         * Logs go under the name ConnectivityImpl rather than this class's name.
         */
        private val logger = LoggerFactory.getLogger("ConnectivityImpl")
        const val THREAD_SLEEP_TIME = 200L
        /**
         * With 200 ms sleeps this allows roughly 45,000 / 200 = 225 polls, and fewer when each
         * check takes time.
         */
        const val MAX_WAIT_CONNECTION_TIME = 45_000L
    }

    /**
     * A null allCellInfo, an empty list or no registered cell all give false.
     */
    private fun anyCellRegistered(telephonyManager: TelephonyManager): Boolean {
        telephonyManager.allCellInfo?.forEach {
            if (it.isRegistered) {
                return true
            }
        }
        return false
    }

    /**
     * Scans all networks, not just the active one, and skips networks whose info is null.
     */
    private fun anyMobileNetwork(connectivityManager: ConnectivityManager): Boolean {
        connectivityManager.allNetworks.forEach {
            if (connectivityManager.getNetworkInfo(it)?.type == ConnectivityManager.TYPE_MOBILE) {
                return true
            }
        }
        return false
    }

    private fun getMobileCarrier(): String? {
        var mobileCarrier: String? = null
        // Any failure, such as a missing service or a SecurityException, is swallowed and yields
        // null.
        runCatching {
            //if we can access.
            val telephoneManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            mobileCarrier = telephoneManager.networkOperatorName
        }
        return mobileCarrier
    }

    /**
     * Maps a radio subtype to 2G, 3G or 4G; a null subtype or one not listed returns null, which
     * getCurrentNetworkItf passes through as the interface class.
     */
    private fun getMobileNetworkClass(subtype: Int?) = when {
        subtype == TelephonyManager.NETWORK_TYPE_1xRTT -> {
            NetworkInterfaceEnum.INTERFACE_2G
        }
        subtype == TelephonyManager.NETWORK_TYPE_CDMA -> {
            NetworkInterfaceEnum.INTERFACE_2G
        }
        subtype == TelephonyManager.NETWORK_TYPE_EDGE -> {
            NetworkInterfaceEnum.INTERFACE_2G
        }
        subtype == TelephonyManager.NETWORK_TYPE_GPRS -> {
            NetworkInterfaceEnum.INTERFACE_2G
        }
        subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        subtype == TelephonyManager.NETWORK_TYPE_EVDO_A -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        subtype == TelephonyManager.NETWORK_TYPE_EVDO_B -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        subtype == TelephonyManager.NETWORK_TYPE_HSDPA -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        subtype == TelephonyManager.NETWORK_TYPE_HSPA -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        subtype == TelephonyManager.NETWORK_TYPE_HSPAP -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        subtype == TelephonyManager.NETWORK_TYPE_HSUPA -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        subtype == TelephonyManager.NETWORK_TYPE_UMTS -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        subtype == TelephonyManager.NETWORK_TYPE_IDEN -> {
            NetworkInterfaceEnum.INTERFACE_2G
        }
        subtype == TelephonyManager.NETWORK_TYPE_LTE -> {
            NetworkInterfaceEnum.INTERFACE_4G
        }
        subtype == TelephonyManager.NETWORK_TYPE_EHRPD -> {
            NetworkInterfaceEnum.INTERFACE_3G
        }
        else -> {
            null
        }
    }

    /**
     * Waits up to MAX_WAIT_CONNECTION_TIME milliseconds, THREAD_SLEEP_TIME at a time,
     * for a reset wifi or mobile interface to be connected. Returns false on timeout or abort.
     */
    private fun waitForConnection(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        logger.debug("Initiating waiting for connection process")
        // Both the clock and the sleep go through timeHelper rather than the system calls
        // directly.
        val initialTime = timeHelper.getCurrentTime()
        var elapsedTime = 0L
        while (elapsedTime < MAX_WAIT_CONNECTION_TIME) {
            // Abort is checked first on each pass, so a flag left true from an earlier run ends
            // the wait at once with false.
            if (abortWaitingLoop.get()) {
                logger.debug("Aborting waiting for connection process")
                return false
            }
            // Being connected is not enough: the active network must be wifi or mobile, and that
            // type's manager must report that its reset ran; otherwise polling continues.
            if (isConnected()) {
                if (connectivityManager.activeNetworkInfo?.type
                    == ConnectivityManager.TYPE_WIFI && wifiResetManager.getResetProcessExecuted()
                ) {
                    logger.debug("Reconnection successful TYPE_WIFI  | Delta time = $elapsedTime")
                    return true
                } else if (connectivityManager.activeNetworkInfo?.type
                    == ConnectivityManager.TYPE_MOBILE && mobileResetManager.getResetProcessExecuted()
                ) {
                    logger.debug("Reconnection successful TYPE_MOBILE | Delta time = $elapsedTime")
                    return true
                }
            }
            // elapsedTime is measured before sleeping, so a reading just under the limit still
            // gets one more sleep and check; for example, a reading of 44,900 ms allows a last
            // pass at about 45,100 ms.
            elapsedTime = timeHelper.getCurrentTime() - initialTime
            timeHelper.sleep(THREAD_SLEEP_TIME)
        }
        return false
    }

    /**
     * Returns true only when a mobile network is listed and a cell is registered; if either is
     * missing it gives false.
     */
    private fun isSimCardRegistered(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (verifyMobileConnection(connectivityManager)) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (anyCellRegistered(telephonyManager)) {
                return true
            }
        }
        return false
    }

    private fun verifyMobileConnection(connectivityManager: ConnectivityManager): Boolean {
        logger.debug("verifyMobileConnection()")
        // The request is registered before the scan, but the scan does not wait for its callback,
        // so it sees only networks already listed; the registration stays until
        // releaseMobileConnection.
        requestMobileConnection()
        return anyMobileNetwork(connectivityManager)
    }

    /**
     * Changes the default route and, on success, remembers the new interface.
     */
    fun changeDefaultNetwork(): Boolean {
        // result.first is success and result.second the interface to cache; on failure the
        // previous cache is kept.
        val result = defaultRouteManager.changeDefaultNetwork()
        if (result.first) {
            currentInterface = result.second
        }
        return result.first
    }

    /**
     * Indicates the type of network the terminal is connected to and the mobile carrier name.
     */
    fun getCurrentNetworkItf(): Pair<NetworkInterfaceEnum?, String?> {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The first call caches the active network; later calls report that cache even if the
        // active network changes, until changeDefaultNetwork or resetDefaultNetwork touches it.
        currentInterface = currentInterface ?: connectivityManager.activeNetworkInfo
        // The return inside run leaves the whole function, so the trailing Pair(null, null) is
        // reached only when no interface is known.
        currentInterface?.run {
            return when {
                type == ConnectivityManager.TYPE_WIFI -> {
                    // The carrier name is fetched for wifi too, so a wifi result can still carry a
                    // mobile operator name.
                    Pair(NetworkInterfaceEnum.INTERFACE_WIFI, getMobileCarrier())
                }
                type == ConnectivityManager.TYPE_MOBILE -> {
                    // For example, an LTE subtype gives INTERFACE_4G with the carrier, while an
                    // unmapped subtype gives a null class but still the carrier.
                    Pair(getMobileNetworkClass(subtype), getMobileCarrier())
                }
                else -> {
                    Pair(null, null)
                }
            }
        }
        return Pair(null, null)
    }

    /**
     * Returns the state of sim card in the device.
     */
    fun getSimCardState(): SimCardStateEnum {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        logger.debug("Status simCard : ${telephonyManager.simState}, " +
                "Operator name : ${telephonyManager.simOperatorName}, " +
                "networkOperator : ${telephonyManager.networkOperator}, " +
                "simOperator : ${telephonyManager.simOperator}")
        // Any state other than absent or ready, such as PIN-locked or not yet loaded, maps to
        // INVALID.
        return when (telephonyManager.simState) {
            TelephonyManager.SIM_STATE_ABSENT -> SimCardStateEnum.NO_SIM
            // Checking a ready SIM registers the mobile callback as a side effect.
            TelephonyManager.SIM_STATE_READY -> if (isSimCardRegistered(context)) {
                SimCardStateEnum.ACTIVE
            } else {
                SimCardStateEnum.NO_CONNECTION
            }
            else -> SimCardStateEnum.INVALID
        }
    }

    fun handleNetworkConnection(): Boolean {
        // Later calls return false at once without resetting anything, even if the first attempt
        // failed.
        if (reconnectionAttempted) {
            logger.debug("Reconnection already attempted")
            return false
        }
        wifiResetManager.resetProcess()
        mobileResetManager.resetProcess()
        // Set before waiting, so a timeout or abort still counts as the attempt.
        reconnectionAttempted = true
        return waitForConnection()
    }

    /**
     * Indicates if the device is connected to internet.
     */
    fun isConnected(): Boolean {
        // Any exception, or no active network, reports false.
        var result = false
        runCatching {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.activeNetworkInfo?.run { result = isConnected }
        }
        return result
    }

    /**
     * Unregister connectivity manager to handle mobile connection.
     */
    fun releaseMobileConnection() {
        logger.trace("releaseMobileConnection()")
        // Guarded by the flag, so calling this twice, or before any request, does nothing.
        if (mMobileNetworkCallback.isRegistered) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(mMobileNetworkCallback)
            mMobileNetworkCallback.isRegistered = false
            logger.debug("Mobile connection callback unregistered")
        }
        logger.trace("releaseMobileConnection = {}", !mMobileNetworkCallback.isRegistered)
    }

    /**
     * Register connectivity manager to handle mobile connection.
     */
    fun requestMobileConnection() {
        logger.trace("requestMobileConnection()")
        if (!mMobileNetworkCallback.isRegistered) {
            // Asks for a cellular network with internet capability; the callback only logs, and
            // nothing here reads the network it delivers.
            val cRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build()
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.requestNetwork(cRequest, mMobileNetworkCallback)
            // The flag is set only after requestNetwork returns, so it stays false if that call
            // throws.
            mMobileNetworkCallback.isRegistered = true
            logger.debug("Mobile connection requested")
        }
        logger.trace("requestMobileConnection = {}", mMobileNetworkCallback.isRegistered)
    }

    /**
     * Default route needs to be changed to the default interface.
     */
    fun resetDefaultNetwork(): Boolean {
        // Cleared before delegating and regardless of the returned result, so the next
        // getCurrentNetworkItf re-reads the active network.
        this.currentInterface = null
        return defaultRouteManager.resetDefaultNetwork()
    }

    /**
     * Lets handleNetworkConnection reset the interfaces once more.
     */
    fun resetReconnectionAttempt() {
        reconnectionAttempted = false
    }

    /**
     * Pass true to stop a running wait, and pass false before the next handleNetworkConnection,
     * since nothing here clears the flag otherwise.
     */
    fun setAbortWaitForConnection(abort: Boolean) {
        abortWaitingLoop.set(abort)
    }
}
