/*
 * Moves all of the process's network traffic onto a connected network other than the system's
 * active one, and later undoes that binding. changeDefaultNetwork scans every network and skips
 * those of the active network's type. It binds the process to the first other connected network
 * through ConnectivityManager.bindProcessToNetwork. resetDefaultNetwork clears that binding by
 * passing null. The interfaceChanged flag links the two calls, so a reset only acts after a
 * successful change on the same instance.
 */
package br.com.calnolio.sdk.android.infrastructure.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.slf4j.LoggerFactory

class DefaultRouteManager(private val context: Context) {

    private val logger = LoggerFactory.getLogger("DefaultRouteManager")
    /**
     * Set after a successful bind and cleared after a successful unbind; resetDefaultNetwork does
     * nothing while it is false, so a second reset in a row returns false.
     */
    private var interfaceChanged = false

    fun changeDefaultNetwork(): Pair<Boolean, NetworkInfo?> {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val networks = connectivityManager.allNetworks
            networks?.also { _networks ->
                for (network in _networks) {
                    val networkInfo = connectivityManager.getNetworkInfo(network)

                    networkInfo?.also { _networkInfo ->
                        logger.debug("Interface: ${_networkInfo.typeName} | Detailed State: ${_networkInfo.detailedState} | isConnected: ${_networkInfo.isConnected}")
                    }

                    if (networkInfo?.isConnected == true) {
                        val activeNetwork = connectivityManager.activeNetworkInfo
                        // Networks are compared by type, not identity: with Wi-Fi active and
                        // mobile data also connected, the Wi-Fi entry is skipped and the mobile
                        // one is bound. If there is no active network, the first connected network
                        // found is bound.
                        if (activeNetwork != null && networkInfo.type == activeNetwork.type) {
                            continue
                        } else {
                            val defaultNetworkChanged = connectivityManager.bindProcessToNetwork(network)
                            if (defaultNetworkChanged) {
                                logger.trace("Successfully bind to interface")
                                logger.debug("Using bindProcessToNetwork")
                                logger.debug("Default interface changed to ${networkInfo.typeName}")
                                interfaceChanged = true
                                return Pair(true, networkInfo)
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            logger.debug("Error changing default network: ${t.message}")
        }

        // Reached when no connected network of a different type exists, when every bind attempt
        // returned false, or after any exception.
        return Pair(false, null)
    }

    fun resetDefaultNetwork(): Boolean {
        logger.debug("Calling resetDefaultNetwork()")

        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (interfaceChanged) {
                logger.debug("Active network == ${connectivityManager.activeNetworkInfo?.type}")

                val defaultNetworkReset = connectivityManager.bindProcessToNetwork(null)
                if (defaultNetworkReset) {
                    logger.debug("Process Default Network == null")
                    logger.trace("Successfully Default interface")
                    logger.debug("Using bindProcessToNetwork")
                    interfaceChanged = false
                    return true
                }
            }
        } catch (t: Throwable) {
            logger.debug("Error resetting default network: ${t.message}")
        }

        return false
    }
}
