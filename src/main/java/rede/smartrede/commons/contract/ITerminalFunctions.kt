/*
 * Single entry point to terminal features that repeats IConnectorSystem's identifiers and camera
 * call and adds the Mifare and printer connectors.
 */
package rede.smartrede.commons.contract

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import rede.smartrede.commons.callback.ICameraCallback
import rede.smartrede.commons.callback.IMerchantDataCallback
import rede.smartrede.commons.exception.EmptyInfoException

interface ITerminalFunctions {
    val IMEI: String
    val serialNumber: String
    val simCardSerialNumber: String
    val connectorMifare: IConnectorMifare
    val connectorPrinter: IConnectorPrinter

    fun openCamera(context: AppCompatActivity, callback: ICameraCallback)

    /**
     * Declared to throw EmptyInfoException; otherwise, merchant data arrives asynchronously
     * through the callback.
     */
    @Throws(EmptyInfoException::class)
    fun startBroadCastService(context: Context, callback: IMerchantDataCallback)
}
