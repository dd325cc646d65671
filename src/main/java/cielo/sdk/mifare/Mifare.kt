/*
 * Sends each MIFARE card command to an Android service as an explicit intent and hands the reply
 * to the caller's callback through a one-shot broadcast receiver. Every public method copies its
 * request fields into extras and delegates to callService. callService registers a MifareReceiver
 * on a fresh random action, records events with the tracker, and starts the service. The callback
 * is wrapped in MifareTrackingCallback, so the tracker also sees the delivery of each response.
 */
package cielo.sdk.mifare

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import cielo.sdk.monitoring.Category
import cielo.sdk.monitoring.EventTracker
import cielo.sdk.monitoring.defaultEventTracker
import java.util.UUID

private const val SERVICE_PACKAGE = "cielo.lio.cashless.mifare"

class Mifare(private val context: Context, private val eventTracker: EventTracker) {

    /**
     * Uses defaultEventTracker(), so callers without their own tracker still have events recorded.
     */
    constructor(context: Context) : this(context, defaultEventTracker())

    /**
     * setup runs after the callback extras are set and before the tracking event, so any extras it
     * adds appear in the tracked intent URI; by default it does nothing.
     */
    private fun callService(action: String, callback: MifareCallback, setup: (Intent) -> Unit = {}) {
        // A new UUID on each call becomes the broadcast action, so concurrent commands each get
        // their own receiver and reply.
        val uuid = UUID.randomUUID().toString()
        val receiver = MifareReceiver(uuid, MifareTrackingCallback(callback, eventTracker))
        context.registerReceiver(receiver, IntentFilter(uuid))

        // cbAction carries the same uuid the receiver filters on; setPackage makes the intent
        // explicit to a single package.
        val intent =
            Intent(action)
                .setPackage("cielo.lio.cashless")
                .putExtra("cbType", 'B')
                .putExtra("cbPackage", context.packageName)
                .putExtra("cbAction", uuid)

        setup(intent)

        eventTracker.trackEvent(Category.MIFARE, "Chamando serviço", intent.toUri(0))

        val started = try {
            // From Android O onward, startForegroundService is used because plain service starts
            // from the background are restricted there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            // Unregisters before rethrowing, so a failed start leaves no receiver registered.
            context.unregisterReceiver(receiver)
            throw e
        }
        // Both start calls return null when no matching service exists; the receiver is then
        // removed rather than left registered.
        if (started == null) context.unregisterReceiver(receiver)

        eventTracker.trackEvent(Category.MIFARE, "Serviço chamado")
    }

    fun authenticate(request: MifareRequest, callback: MifareCallback) {
        // Authentication sends sector, key and keyType but no block.
        callService("cielo.lio.cashless.mifare.AUTHENTICATE", callback) { intent ->
            with(intent) {
                putExtra("sector", request.sector)
                putExtra("key", request.key)
                putExtra("keyType", request.keyType)
            }
        }
    }

    fun backup(request: MifareRequest, callback: MifareCallback) {
        // backup and restore send the same three extras and differ only in action.
        callService("cielo.lio.cashless.mifare.BACKUP", callback) { intent ->
            with(intent) {
                putExtra("sector", request.sector)
                putExtra("block", request.block)
                putExtra("destinationBlock", request.destinationBlock)
            }
        }
    }

    /**
     * deactivate and detect send only the callback extras.
     */
    fun deactivate(callback: MifareCallback) {
        callService("cielo.lio.cashless.mifare.DEACTIVATE", callback)
    }

    fun decrement(request: MifareRequest, callback: MifareCallback) {
        // decrement and increment send the same extras; value is a Byte, so amounts range from
        // -128 to 127.
        callService("cielo.lio.cashless.mifare.DECREMENT", callback) { intent ->
            with(intent) {
                putExtra("sector", request.sector)
                putExtra("block", request.block)
                putExtra("value", request.value)
            }
        }
    }

    fun detect(callback: MifareCallback) {
        callService("cielo.lio.cashless.mifare.DETECT", callback)
    }

    fun increment(request: MifareRequest, callback: MifareCallback) {
        callService("cielo.lio.cashless.mifare.INCREMENT", callback) { intent ->
            with(intent) {
                putExtra("sector", request.sector)
                putExtra("block", request.block)
                putExtra("value", request.value)
            }
        }
    }

    fun readData(request: MifareRequest, callback: MifareCallback) {
        // Sends only sector and block.
        callService("cielo.lio.cashless.mifare.READ", callback) { intent ->
            with(intent) {
                putExtra("sector", request.sector)
                putExtra("block", request.block)
            }
        }
    }

    fun restore(request: MifareRequest, callback: MifareCallback) {
        callService("cielo.lio.cashless.mifare.RESTORE", callback) { intent ->
            with(intent) {
                putExtra("sector", request.sector)
                putExtra("block", request.block)
                putExtra("destinationBlock", request.destinationBlock)
            }
        }
    }

    fun writeData(request: MifareRequest, callback: MifareCallback) {
        // If the request left data unset, an empty array is sent.
        callService("cielo.lio.cashless.mifare.WRITE", callback) { intent ->
            with(intent) {
                putExtra("sector", request.sector)
                putExtra("block", request.block)
                putExtra("data", request.data)
            }
        }
    }
}
