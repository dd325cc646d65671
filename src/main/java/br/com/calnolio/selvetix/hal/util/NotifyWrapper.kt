/*
 * Base class that sends an Android broadcast naming an event and then runs the supplied work,
 * returning its result. The context comes from the properties map under KEY_CONTEXT and is read
 * when a subclass is constructed.
 */
package br.com.calnolio.selvetix.hal.util

import android.content.Context
import android.content.Intent
import android.os.Bundle

import org.slf4j.LoggerFactory

abstract class NotifyWrapper(val properties: Map<String, Any>) {
    companion object {
        private val logger = LoggerFactory.getLogger(NotifyWrapper::class.java.simpleName)
    }

    /**
     * A missing or non-Context entry makes this cast throw, so construction fails before any
     * notify call.
     */
    private val context = properties["KEY_CONTEXT"] as Context

    object Actions {
        const val INSTALL_PKG = "br.com.calnolio.selvetix.hal.INSTALL_PKG"
        const val UNINSTALL_PKG = "br.com.calnolio.selvetix.hal.UNINSTALL_PKG"
        const val INSTALL_CERTIFICATION_PKG =
            "br.com.calnolio.selvetix.hal.INSTALL_CERTIFICATION_PKG"
        const val UNINSTALL_CERTIFICATION_PKG =
            "br.com.calnolio.selvetix.hal.UNINSTALL_CERTIFICATION_PKG"
    }

    /**
     * The broadcast goes out before block runs, so receivers learn of the event even if block
     * throws; the intent names no target, and data may be null.
     */
    fun <T> notify(event: String, data: Bundle? = null, block: () -> T): T {
        logger.trace("notify(event ={}, data={}", event, data)
        val intent = Intent()
        intent.action = event
        intent.putExtra("data", data)
        logger.trace("send broadcast...")
        context.sendBroadcast(intent)
        return block().also { logger.trace("notify") }
    }
}
