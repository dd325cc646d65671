/*
 * Declares the platform settings operations that a device implementation may override, with
 * fallback results for devices that do not support them. Paired enable/disable helpers route to
 * one toggle or setter, so a subclass overrides only that method. reboot reads the Android Context
 * from the constructor's properties map, and retrieveDeviceInfo delegates to the DeviceInfoBuilder
 * that the subclass provides.
 */
package br.com.calnolio.selvetix.hal.api.settings

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.os.RemoteException
import br.com.calnolio.selvetix.hal.api.ApiTemplate
import java.util.TimeZone
import org.slf4j.LoggerFactory

abstract class Settings(
    val properties: Map<String, Any>
) : ApiTemplate() {

    @Throws(RemoteException::class)
    open fun reboot() {
        try {
            // Needs a Context under "KEY_CONTEXT". A missing entry, a wrong type or a refused
            // reboot all reach the catch, which only logs, so the caller gets no exception despite
            // the declared RemoteException.
            val context: Context = properties["KEY_CONTEXT"] as Context
            val powerManager: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.reboot(null)
        } catch (e: Throwable) {
            logger.error("Error while rebooting: ${e.message}", e)
        }
    }

    /**
     * When not overridden, Int operations return -1 and Boolean ones return false, except
     * toggleWakeupMode and toggleButtonsLight, which return true.
     */
    open fun setScreenOffTimeout(timeInMilliseconds: Long) = false

    // Battery Work Mode
    open fun getBatteryWorkMode(): Int = -1
    open fun setBatteryWorkMode(batteryMode:Int): Int = -1
     // System Time & Time Zone
    open fun getTimeZone(): TimeZone {
        return TimeZone.getDefault()
    }

    open fun setSystemTime(time: Long): Boolean = false

    /**
     * The time zone is set first. Because of &&, setSystemTime runs only if setTimeZone returned
     * true, and the result is true only when both succeed.
     */
    fun setSystemTimeAndZone(systemTime: Long, timeZone: TimeZone) = (setTimeZone(timeZone) && setSystemTime(systemTime))

    open fun setTimeZone(timeZone: TimeZone):Boolean = false

    // Boot Animation
    open fun setBootAnimation(filePath:String): Int = -1

    // Status Bar
    fun enableStatusBar() = enableStatusBar(true)

    fun disableStatusBar() = enableStatusBar(false)

    abstract fun enableStatusBar(isEnabled: Boolean): Boolean

    // Native System Service
    open fun disableSystemLauncher(): Boolean = false

    // Automatic Time
    fun enableAutomaticTime() = toggleAutomaticTime(true)

    fun disableAutomaticTime() = toggleAutomaticTime(false)

    open fun toggleAutomaticTime(enable: Boolean): Int = -1

    // Keycode Menu
    fun enableKeyCodeMenu() = toggleKeyCodeMenu(true)

    fun disableKeyCodeMenu() = toggleKeyCodeMenu(false)

    open fun toggleKeyCodeMenu(enable: Boolean): Boolean = false

    // Wake Up Mode
    fun enableWakeupMode() = toggleWakeupMode(true)

    fun disableWakeupMode() = toggleWakeupMode(false)

    open fun toggleWakeupMode(enable: Boolean): Boolean = true

    // Home Key Function
    @Throws(RemoteException::class)
    fun enableHomeKey() = toggleHomeKeyFunction(true)

    @Throws(RemoteException::class)
    fun disableHomeKey() = toggleHomeKeyFunction(false)

    @Throws(RemoteException::class)
    open fun toggleHomeKeyFunction(enable: Boolean): Int = -1

    // FOTA
    open fun toggleNativeFotaUpdate(enable: Boolean): Int = -1

    // Buttons Light
    fun enableButtonsLight() = toggleButtonsLight(true)

    fun disableButtonsLight() = toggleButtonsLight(false)

    open fun toggleButtonsLight(enable: Boolean): Boolean = true

    abstract val deviceInfoBuilder: DeviceInfoBuilder

    /**
     * Builds a new DeviceInfo on every call, so every property is read again each time.
     */
    fun retrieveDeviceInfo() = deviceInfoBuilder.build()

    // Self Exam Time
    @get:Throws(RemoteException::class)
    abstract val selfExamTime: TimeData

    @Throws(RemoteException::class)
    open fun setSelfExamTime(hour: Int, minute: Int = 0, second: Int = 0){}

    /**
     * Splits TimeData into the hour, minute and second overload, which does nothing unless a
     * subclass overrides it.
     */
    @Throws(RemoteException::class)
    fun setSelfExamTime(time: TimeData){
        setSelfExamTime(time.hour, time.minute, time.second)
    }

    open fun intentToSelfTestApp(): Intent? = null

    // Custom Buttons
    open fun setCustomButton(packageName: String) : Boolean = false

    open fun setCustomButton(action: CustomButtonAction) : Boolean = false

    // Permission Request
    open fun surpassPermissionsRequest(appPackage: String) : Int{
        // The base class reports that no grant is needed (-1), and addToWhiteList likewise reports
        // WHITE_LIST_UNNECESSARY.
        return SettingsErrorCode.UNNECESSARY_PERMISSION
    }

    open fun addToWhiteList (appPackage: String) : Int{
        return SettingsErrorCode.WHITE_LIST_UNNECESSARY
    }

    companion object {
        private val logger = LoggerFactory.getLogger("Settings")
    }
}
