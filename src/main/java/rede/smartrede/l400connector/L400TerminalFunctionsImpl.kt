/*
 * Gives the L400 printer, Mifare and system connectors one interface, passing device identifiers
 * and camera requests straight through, and obtains merchant data by broadcast.
 * startBroadCastService stores the callback, registers the receiver for the merchant-data filter
 * action, then starts a foreground service aimed at the L400 package. The receiver hands the
 * intent extras to that callback and unregisters itself, so each start call expects one reply.
 */
package rede.smartrede.l400connector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import rede.smartrede.commons.MerchantData
import rede.smartrede.commons.callback.ICameraCallback
import rede.smartrede.commons.callback.IMerchantDataCallback
import rede.smartrede.commons.contract.IConnectorMifare
import rede.smartrede.commons.contract.IConnectorPrinter
import rede.smartrede.commons.contract.IConnectorSystem
import rede.smartrede.commons.contract.ITerminalFunctions
import rede.smartrede.commons.di.annotations.Inject
import rede.smartrede.commons.exception.EmptyInfoException

/**
 * [ITerminalFunctions] implementation for L400 devices
 */
class L400TerminalFunctionsImpl @Inject constructor(
    private val l400ConnectorPrinter: IConnectorPrinter,
    private val l400IConnectorSystem: IConnectorSystem,
    private val l400IConnectorMifare: IConnectorMifare
) : ITerminalFunctions {

    private val tag = L400TerminalFunctionsImpl::class.java.simpleName
    /**
     * Set only by startBroadCastService, which the receiver relies on before it can report
     * anything.
     */
    private lateinit var merchantCallback: IMerchantDataCallback

    override val connectorPrinter
        get() = l400ConnectorPrinter
    override val connectorMifare: IConnectorMifare
        get() = l400IConnectorMifare
    override val serialNumber: String
        get() = l400IConnectorSystem.serialNumber
    override val IMEI: String
        get() = l400IConnectorSystem.IMEI
    override val simCardSerialNumber: String
        get() = l400IConnectorSystem.simCardSerialNumber

    override fun openCamera(appCompatActivity: AppCompatActivity, cameraCallback: ICameraCallback) {
        l400IConnectorSystem.openCamera(appCompatActivity, cameraCallback)
    }

    @Throws(EmptyInfoException::class)
    override fun startBroadCastService(
        context: Context,
        callback: IMerchantDataCallback
    ) {
        // Assigned before registering so a broadcast that arrives at once already finds a
        // callback.
        merchantCallback = callback

        // Registered before the service starts so a reply sent straight away is not missed.
        context.registerReceiver(broadcastReceiver, getIntentFilter())

        try {
            ContextCompat.startForegroundService(context, getIntent())
        } catch (t: Throwable) {
            // Removes the receiver so it does not stay registered with no service to answer it.
            // Any Throwable is rethrown as EmptyInfoException, with a fixed message when it has
            // none.
            context.unregisterReceiver(broadcastReceiver)
            throw EmptyInfoException(t.message ?: "Merchant data service was not started")
        }
    }

    /**
     * Gets [IntentFilter] from [INTENT_FILTER_RFAL_MERCHANT_DATA]
     * @see IntentFilter
     * @return [IntentFilter]
     */
    @VisibleForTesting
    internal fun getIntentFilter(): IntentFilter {
        return IntentFilter(INTENT_FILTER_RFAL_MERCHANT_DATA)
    }

    /**
     * Gets [Intent] [INTENT_RFAL_MERCHANT_DATA] from [L400_PACKAGE_NAME]
     * @see Intent
     * @return [Intent]
     */
    @VisibleForTesting
    internal fun getIntent(): Intent {
        return Intent(
            INTENT_RFAL_MERCHANT_DATA
        ).apply {
            // Naming the package limits resolution of the action to the L400 app.
            `package` = L400_PACKAGE_NAME
        }
    }

    /**
     * Handles the [BroadcastReceiver] [Intent] expected from [L400_PACKAGE_NAME]
     * @see Intent
     * @property EXTRA_MERCHANT_DATA from [Intent]
     * @property EXTRA_SDK_VERSION from [Intent]
     * @property EXTRA_RFAL_VERSION from [Intent]
     * @property EXTRA_ANDROID_VERSION from [Intent]
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                // With no extras the callback is never called, though the receiver still
                // unregisters. A missing MERCHANT_DATA makes the cast fail, which the catch below
                // reports as an error. Absent version strings arrive as null.
                intent.extras?.apply {
                    merchantCallback.onMerchantDataReceived(
                        getSerializable(EXTRA_MERCHANT_DATA) as MerchantData,
                        getString(EXTRA_SDK_VERSION, null),
                        getString(EXTRA_RFAL_VERSION, null),
                        getString(EXTRA_ANDROID_VERSION, null)
                    )
                }
            } catch (e: Throwable) {
                // Falls back to toString when the exception has no message.
                val message = e.message ?: e.toString()
                Log.e(tag, message)
                merchantCallback.onMerchantDataError(message)
            }
            // Runs after both success and error, so one broadcast is handled per start call.
            context.unregisterReceiver(this)
        }
    }
}
