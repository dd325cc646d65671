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

    private var isBindService = false

    /**
     * Binds on first use and lets its IllegalStateException propagate. A type with no mapping
     * throws IllegalArgumentException.
     */
    operator fun <T : IInterface> get(context: Context, clazz: KClass<T>): T {
        if (!isBindService) initializeDeviceHelper(context)
        return when (clazz) {
            // These casts are unchecked, so each class key must stay paired with the accessor that
            // returns that interface.
            UDeviceManager::class -> DeviceHelper.f0().B() as T
            USetting::class -> DeviceHelper.f0().K() as T
            UKeyboard::class -> DeviceHelper.f0().E() as T
            URFReader::class -> DeviceHelper.f0().J() as T
            UTMS::class -> DeviceHelper.f0().N() as T
            UPrinter::class -> DeviceHelper.f0().I() as T
            USystemStatistics::class -> DeviceHelper.f0().M() as T
            else -> throw IllegalArgumentException("${clazz.simpleName} Class is not supported")
        }
    }

    /**
     * Binding is checked twice before giving up, so one failed check is retried once. On failure
     * the flag stays false and the exception reaches the caller.
     */
    fun initializeDeviceHelper(context: Context) = synchronized(this) {
        DeviceHelper.f0().O(context)
        val deviceHelper = DeviceHelper.f0()
        isBindService = if (deviceHelper.w()) {
            logger.info("Binder Device Helper successfully")
            true
        } else {
            logger.info("Retrying binder connection ...")
            if (deviceHelper.w()) {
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
     * Clears the flag so the next get call binds again.
     */
    fun unbind() {
        DeviceHelper.f0().g0()
        isBindService = false
    }
}
