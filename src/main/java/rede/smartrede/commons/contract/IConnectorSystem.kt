/*
 * Exposes device identifiers (IMEI, serial number and SIM serial) and opens the camera, with its
 * result delivered through ICameraCallback.
 */
package rede.smartrede.commons.contract

import androidx.appcompat.app.AppCompatActivity
import rede.smartrede.commons.callback.ICameraCallback

interface IConnectorSystem {
    val IMEI: String
    val serialNumber: String
    val simCardSerialNumber: String

    fun openCamera(context: AppCompatActivity, callback: ICameraCallback)
}
