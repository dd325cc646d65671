/*
 * Wraps service binding in a cold Flow: each collection installs callbacks on this helper and
 * binds, emitting true on connect and false on disconnect, while errors go to bindServiceRetry.
 */
package br.com.calnolio.selvetix.phc.client

import android.content.Context

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow

import org.slf4j.LoggerFactory

import binding.ServiceBinder

class PHCHelperCoroutines : PHCHelper() {

    companion object {
        private val logger = LoggerFactory.getLogger(PHCHelperCoroutines::class.java.simpleName)
    }

    @ExperimentalCoroutinesApi
    @InternalCoroutinesApi
    fun bindServiceFlow(context: Context): Flow<Boolean> {
        logger.trace("bindService(context = {})", context)
        // The channelFlow block runs only when the flow is collected, so these callbacks are set
        // then, and binding starts right after them.
        val invoke = channelFlow {
            // These callbacks are fields of the helper, so a later collection replaces an earlier
            // one's.
            onConnected = { trySend(true) }
            onDisconnected = { trySend(false) }
            onError = { bindServiceRetry(context) }
            ServiceBinder.bind(this@PHCHelperCoroutines, context)
            // Suspends until the collector cancels; without it the flow would complete right after
            // bind returns.
            awaitClose()
        }

        logger.trace("bindService = {}", invoke)
        return invoke
    }
}
