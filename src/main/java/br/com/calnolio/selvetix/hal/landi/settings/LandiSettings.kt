/*
 * Implements the device settings contract for this terminal by delegating to service interfaces
 * looked up lazily through deviceHelperProvider, with the Android Context taken from the
 * properties map. Construction initializes the device helper and records unsupported method names,
 * and the self-exam methods check that set and throw when initialization failed. Device identity
 * comes from a freshly built DeviceInfoBuilder. Time, time zone and screen timeout changes go to
 * the setting service and Android system settings, and report failure as false instead of
 * throwing.
 */
package br.com.calnolio.selvetix.hal.landi.settings

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import br.com.calnolio.selvetix.hal.api.settings.DeviceInfoBuilder
import br.com.calnolio.selvetix.hal.api.settings.ReaderPosition
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.hal.api.settings.TimeData
import br.com.calnolio.selvetix.hal.landi.helper.DeviceHelperComponent
import com.alnolix.lar.apos.DeviceHelper
import com.brirara.apiservice.aidl.data.StringValue
import com.brirara.apiservice.aidl.device.UDeviceManager
import com.brirara.apiservice.aidl.system.keyboard.UKeyboard
import com.brirara.apiservice.aidl.system.setting.USetting
import java.util.TimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LandiSettings(properties: Map<String, Any>) : Settings(properties), DeviceHelperComponent {

    /**
     * Resolved on first use, so the device helper initialized in init is in place before any
     * service lookup, and the same instance is reused afterwards.
     */
    private val deviceManager: UDeviceManager by lazy {
        deviceHelperProvider.get(context, UDeviceManager::class)
    }
    private val setting: USetting by lazy {
        deviceHelperProvider.get(context, USetting::class)
    }
    private val keyboard: UKeyboard by lazy {
        deviceHelperProvider.get(context, UKeyboard::class)
    }

    /**
     * Read from properties on every access, and the cast throws if KEY_CONTEXT is missing or holds
     * something other than a Context.
     */
    override val context: Context
        get() = properties["KEY_CONTEXT"] as Context

    /**
     * Any Exception from initialization marks both self-exam methods unsupported so they later
     * throw IllegalStateException. An IllegalAccessError is an Error, not an Exception, so it
     * reaches the second handler, is only logged, and leaves those methods marked supported.
     */
    init {
        try {
            setUnsupportedMethods()

            deviceHelperProvider.initializeDeviceHelper(context)
        } catch (ex: Exception) {
            unsupportedMethods.add("setSelfExamTime")
            unsupportedMethods.add("getSelfExamTime")

            logger.error("Tried to open settings but failed ", ex)
        } catch (ex: IllegalAccessError) {
            logger.error("Tried to open binder but failed", ex)
        }
    }

    /**
     * These names are added before the device helper is initialized, so they stay unsupported
     * whether or not that initialization succeeds.
     */
    private fun setUnsupportedMethods() {
        unsupportedMethods.addAll(
            listOf(
                "enableKeyCodeMenu",
                "disableKeyCodeMenu",
                "addToWhiteList",
                "setCustomButton",
                "disableSystemLauncher"
            )
        )
    }

    /**
     * This method is not supported on this build
     */
    override fun enableStatusBar(isEnabled: Boolean): Boolean = false

    /**
     * A new builder is created on each access, and each one reads deviceInfo from deviceManager
     * once when constructed, so its values reflect that moment.
     */
    override val deviceInfoBuilder get() = object : DeviceInfoBuilder() {
        private val deviceInfo = deviceManager.deviceInfo

        override val manufacturerName: String
            get() = "Ingenico"
        override val modelName: String
            get() = deviceInfo.modelNumber ?: "APOS A8"
        override val serialNumber: String
            get() = deviceInfo.serialNumber
        override val soSupportedExtension: String
            get() = ".uns"
        override val kernelVersion: String
            get() = this@LandiSettings.kernelVersion
        override val osBuildNumber: String
            get() {
                // Tries the reported firmware version, then the DeviceHelper version if that is
                // null. If either call throws, it reads a firmware system property through
                // reflection on android.os.SystemProperties, and a failure there is logged and
                // rethrown to the caller.
                return try {
                    deviceInfo.firmwareVersion ?: DeviceHelper.getInstance().version
                } catch (ex: Exception) {
                    try {
                        val c: Class<*> =
                            context.classLoader.loadClass("android.os.SystemProperties")
                        val get = c.getMethod("get", String::class.java, String::class.java)
                        get.invoke(c, "ro.epay.firmware", "") as String
                    } catch (e: Exception) {
                        logger.error("Could not get Build Version ", e)
                        throw e
                    }
                }
            }
        override fun getMagReaderPosition(): ReaderPosition = ReaderPosition.TOP
        override fun getIccReaderPosition(): ReaderPosition = ReaderPosition.BOTTOM
        override fun getNfcReaderPosition(): ReaderPosition = ReaderPosition.RIGHT
        override val isSelveTix: Boolean
            get() = true
    }

    override fun setScreenOffTimeout(timeInMilliseconds: Long): Boolean {
        val context: Context = properties["KEY_CONTEXT"] as Context

        val resolver: ContentResolver = context.contentResolver

        return try {
            var realTime = timeInMilliseconds

            // For example, 30000 ms is stored as 30000, while 0 becomes 2147483647, the largest
            // Int value putInt accepts.
            if (timeInMilliseconds == 0L) {
                /**
                 * Zero means "never", so put max integer
                 */
                realTime = Integer.MAX_VALUE.toLong()
            }

            // Writes the system-wide setting through the ContentResolver, and any exception, such
            // as one from missing write permission, is logged and turned into false.
            android.provider.Settings.System.putInt(
                resolver,
                android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
                realTime.toInt()
            )

            true
        } catch (ex: Exception) {
            logger.error("setScreenOffTimeout", ex)
            false
        }
    }

    override fun setSystemTime(time: Long): Boolean {
        // Automatic time is switched off before the clock is set. Catching Throwable turns even
        // Errors into false, and a failure in the second call leaves automatic time off.
        return try {
            setting.setAutoTime(false)
            setting.setSystemTime(time)
            true
        } catch (_: Throwable) {
            false
        }
    }

    override fun setTimeZone(timeZone: TimeZone): Boolean {
        // Uses the same order as setSystemTime: automatic time zone off, then the zone set by its
        // ID, such as Europe/London.
        return try {
            setting.setAutoTimeZone(false)
            setting.setTimeZone(timeZone.id)
            true
        } catch (_: Throwable) {
            false
        }
    }

    override fun toggleHomeKeyFunction(enable: Boolean): Int {
        // Returns the keyboard service's status code unchanged.
        return keyboard.enableHomeKey(enable)
    }

    /**
     * Throws IllegalStateException when init failed with an Exception, and otherwise passes hours,
     * minutes and seconds straight through without range checks.
     */
    override fun setSelfExamTime(h: Int, m: Int, s: Int) {
        if (unsupportedMethods.contains("setSelfExamTime")) {
            logger.error("Ignored execution because fail in initialized DeviceHelper ")
            throw  IllegalStateException("This method is not supported in this config")
        }
        setting.setSelfExamTime(h, m, s)
    }

    override val selfExamTime: TimeData get() {
        if (unsupportedMethods.contains("getSelfExamTime")) {
            logger.error("Ignored execution because fail in initialized DeviceHelper ")
            throw  IllegalStateException("This method is not supported in this config")
        }
        // The service fills the StringValue with colon-separated hours, minutes and seconds, so
        // "03:30:00" parses to TimeData(3, 30, 0). Fewer than three fields or non-numeric parts
        // throw.
        val sv = StringValue()
        setting.getSelfExamTime(sv)
        val time = sv.value.split(':')
        return TimeData(
            Integer.parseInt(time[0]),
            Integer.parseInt(time[1]),
            Integer.parseInt(time[2])
        )
    }

    override fun reboot() {
        // Delegates to the device manager with no result or error handling here.
        deviceManager.reboot()
    }

    override fun intentToSelfTestApp(): Intent {
        // Builds an explicit intent naming the self-test app's package and activity. It carries no
        // flags, so the caller starts it and adds any flags it needs.
        val launchIntent = Intent()
        launchIntent.component =
            ComponentName(INGENICO_TEST_APP_ID, INGENICO_TEST_APP_ACTIVITY)
        return launchIntent
    }

    /**
     * Queried once and cached by lazy, including the KERNEL_UNKNOWN fallback used when the
     * property is absent or the query throws, so a failed first query is never retried.
     */
    val kernelVersion: String by lazy {
        try {
            deviceManager.queryProperties(listOf(KERNEL_VERSION)).getString(KERNEL_VERSION)
                    ?: "KERNEL_UNKNOWN"
        } catch (t: Throwable) {
            t.printStackTrace()
            logger.error("$KERNEL_VERSION property not found \n ${t.message} ")

            "KERNEL_UNKNOWN"
        }
    }

    companion object {
        internal val logger: Logger = LoggerFactory.getLogger("LandiSettings")

        private const val INGENICO_TEST_APP_ID = "com.smartpos.hardwaremanager"
        private const val INGENICO_TEST_APP_ACTIVITY = "com.smartpos.hardwaremanager.MainActivity"
        private const val KERNEL_VERSION = "EMVKernel"
    }
}
