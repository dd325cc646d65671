/*
 * Hands out device service interfaces from one shared DeviceHelper and binds to its service on
 * first use. The get operator binds when the flag shows no binding. It then maps the requested
 * interface class to the matching DeviceHelper getter and casts the result. initializeDeviceHelper
 * binds under the object lock, stores success in the shared flag and throws when no connection is
 * seen. unbind releases the helper and clears the flag, so the next lookup binds again.
 */
package br.com.calnolio.selvetix.hal.landi.helper

import android.content.Context
import android.os.IInterface

import com.alnolix.lar.apos.DeviceHelper
import com.brirara.apiservice.aidl.device.UDeviceManager
import com.brirara.apiservice.aidl.printer.UPrinter
import com.brirara.apiservice.aidl.rfreader.URFReader
import com.brirara.apiservice.aidl.system.keyboard.UKeyboard
import com.brirara.apiservice.aidl.system.setting.USetting
import com.brirara.apiservice.aidl.systemstatistics.USystemStatistics
import com.brirara.apiservice.aidl.tms.UTMS

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import kotlin.reflect.KClass

object DeviceHelperProvider {

    private val logger: Logger =
        LoggerFactory.getLogger("DeviceHelperProvider")

    /**
     * Set true only after isConnected reports a connection; get reads it to decide whether to bind
     * first.
     */
    private var isBindService = false

    operator fun <T : IInterface> get(context: Context, clazz: KClass<T>): T {
        if (!isBindService) initializeDeviceHelper(context)
        // Only the seven listed classes are mapped; any other IInterface class ends in
        // IllegalArgumentException.
        return when (clazz) {
            UDeviceManager::class -> DeviceHelper.getInstance().getDeviceManager() as T
            USetting::class -> DeviceHelper.getInstance().getSetting() as T
            UKeyboard::class -> DeviceHelper.getInstance().getKeyboard() as T
            URFReader::class -> DeviceHelper.getInstance().getRFReader() as T
            UTMS::class -> DeviceHelper.getInstance().getTMS() as T
            UPrinter::class -> DeviceHelper.getInstance().getPrinter() as T
            USystemStatistics::class -> DeviceHelper.getInstance().getSystemStatistics() as T
            else -> throw IllegalArgumentException("${clazz.simpleName} Class is not supported")
        }
    }

    fun initializeDeviceHelper(context: Context) = synchronized(this) {
        DeviceHelper.getInstance().bind(context)
        val deviceHelper = DeviceHelper.getInstance()
        // isConnected is checked twice with no second bind between the checks.
        isBindService = if (deviceHelper.isConnected()) {
            logger.info("Binder Device Helper successfully")
            true
        } else {
            logger.info("Retrying binder connection ...")
            if (deviceHelper.isConnected()) {
                logger.info("Binder Device Helper successfully")
                true
            } else throw IllegalStateException("Fail to bind with service").also {
                isBindService = false
            }
        }
    }

    fun isBindService(): Boolean {
        return isBindService
    }

    /**
     * Clearing the flag makes the next get call bind again.
     */
    fun unbind() {
        DeviceHelper.getInstance().release()
        isBindService = false
    }
}
