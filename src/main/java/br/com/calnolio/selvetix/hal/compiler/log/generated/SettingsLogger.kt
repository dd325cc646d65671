/*
 * Forwards each Settings call to the wrapped instance, including reads of the deviceInfoBuilder
 * and selfExamTime properties, and writes a trace line before and after each one. Nothing is
 * cached or changed: arguments pass through as given, and every return value comes straight from
 * original, including a null from intentToSelfTestApp. An exception from original propagates
 * unchanged and leaves no result line, so a call line with no match marks a failure. Methods that
 * return nothing log kotlin.Unit as their result.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import android.content.Intent
import android.os.RemoteException
import br.com.calnolio.selvetix.hal.api.settings.CustomButtonAction
import br.com.calnolio.selvetix.hal.api.settings.DeviceInfoBuilder
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.hal.api.settings.TimeData
import java.util.TimeZone
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subclass of [Settings] that delegates every call to [original].
 *
 * This is a logger class that wraps a [Settings] implementation and traces each call with its
 * arguments and result.
 */
class SettingsLogger(val original: Settings) : Settings(original.properties) {

    /**
     * Set only after the superclass constructor, which receives original.properties, has run.
     * Every method traces "name(args)" before delegating and "name = result" after, both at trace
     * level.
     */
    private val logger: Logger = LoggerFactory.getLogger("SettingsLogger")

    /**
     * Both setCustomButton overloads log under the same name. Only the map key tells them apart in
     * the trace: action here and packageName in the next overload.
     */
    override fun setCustomButton(action: CustomButtonAction): Boolean {
        logger.trace("{}({})", "setCustomButton", mapOf("action" to action))
        val result = original.setCustomButton(action)
        logger.trace("{} = {}", "setCustomButton", result)
        return result
    }

    override fun setCustomButton(packageName: String): Boolean {
        logger.trace("{}({})", "setCustomButton", mapOf("packageName" to packageName))
        val result = original.setCustomButton(packageName)
        logger.trace("{} = {}", "setCustomButton", result)
        return result
    }

    /**
     * The Int result is logged and returned as it is. The wrapper gives no meaning to its value.
     */
    override fun addToWhiteList(appPackage: String): Int {
        logger.trace("{}({})", "addToWhiteList", mapOf("appPackage" to appPackage))
        val result = original.addToWhiteList(appPackage)
        logger.trace("{} = {}", "addToWhiteList", result)
        return result
    }

    override fun disableSystemLauncher(): Boolean {
        logger.trace("{}()", "disableSystemLauncher")
        val result = original.disableSystemLauncher()
        logger.trace("{} = {}", "disableSystemLauncher", result)
        return result
    }

    /**
     * enableStatusBar(false) traces as enableStatusBar({isEnabled=false}), followed by the Boolean
     * that original returns.
     */
    override fun enableStatusBar(isEnabled: Boolean): Boolean {
        logger.trace("{}({})", "enableStatusBar", mapOf("isEnabled" to isEnabled))
        val result = original.enableStatusBar(isEnabled)
        logger.trace("{} = {}", "enableStatusBar", result)
        return result
    }

    override fun getBatteryWorkMode(): Int {
        logger.trace("{}()", "getBatteryWorkMode")
        val result = original.getBatteryWorkMode()
        logger.trace("{} = {}", "getBatteryWorkMode", result)
        return result
    }

    /**
     * This property override is traced as getDeviceInfoBuilder to match its Java getter. Every
     * read goes to original again, so two reads produce two pairs of trace lines.
     */
    override val deviceInfoBuilder: DeviceInfoBuilder get() {
        logger.trace("{}()", "getDeviceInfoBuilder")
        val result = original.deviceInfoBuilder
        logger.trace("{} = {}", "getDeviceInfoBuilder", result)
        return result
    }

    override val selfExamTime: TimeData @Throws(RemoteException::class) get() {
        logger.trace("{}()", "getSelfExamTime")
        val result = original.selfExamTime
        logger.trace("{} = {}", "getSelfExamTime", result)
        return result
    }

    override fun getTimeZone(): TimeZone {
        logger.trace("{}()", "getTimeZone")
        val result = original.getTimeZone()
        logger.trace("{} = {}", "getTimeZone", result)
        return result
    }

    /**
     * A null result is logged as "intentToSelfTestApp = null" and returned as null.
     */
    override fun intentToSelfTestApp(): Intent? {
        logger.trace("{}()", "intentToSelfTestApp")
        val result = original.intentToSelfTestApp()
        logger.trace("{} = {}", "intentToSelfTestApp", result)
        return result
    }

    @Throws(RemoteException::class)
    override fun reboot() {
        // The result line appears only if original.reboot returns normally.
        logger.trace("{}()", "reboot")
        original.reboot()
        logger.trace("{} = {}", "reboot", Unit)
    }

    override fun setBatteryWorkMode(batteryMode: Int): Int {
        logger.trace("{}({})", "setBatteryWorkMode", mapOf("batteryMode" to batteryMode))
        val result = original.setBatteryWorkMode(batteryMode)
        logger.trace("{} = {}", "setBatteryWorkMode", result)
        return result
    }

    override fun setBootAnimation(filePath: String): Int {
        logger.trace("{}({})", "setBootAnimation", mapOf("filePath" to filePath))
        val result = original.setBootAnimation(filePath)
        logger.trace("{} = {}", "setBootAnimation", result)
        return result
    }

    /**
     * The Long is passed on unchecked. A value of 30000 logs as {timeInMilliseconds=30000}.
     */
    override fun setScreenOffTimeout(timeInMilliseconds: Long): Boolean {
        logger.trace("{}({})", "setScreenOffTimeout", mapOf("timeInMilliseconds" to timeInMilliseconds))
        val result = original.setScreenOffTimeout(timeInMilliseconds)
        logger.trace("{} = {}", "setScreenOffTimeout", result)
        return result
    }

    @Throws(RemoteException::class)
    override fun setSelfExamTime(hour: Int, minute: Int, second: Int) {
        // mapOf keeps insertion order, so setSelfExamTime(3, 30, 0) logs setSelfExamTime({hour=3,
        // minute=30, second=0}) and then setSelfExamTime = kotlin.Unit. The values are not
        // range-checked here.
        logger.trace("{}({})", "setSelfExamTime", mapOf("hour" to hour, "minute" to minute, "second" to second))
        original.setSelfExamTime(hour, minute, second)
        logger.trace("{} = {}", "setSelfExamTime", Unit)
    }

    /**
     * time is forwarded as the raw Long with no conversion, in whatever unit original expects.
     */
    override fun setSystemTime(time: Long): Boolean {
        logger.trace("{}({})", "setSystemTime", mapOf("time" to time))
        val result = original.setSystemTime(time)
        logger.trace("{} = {}", "setSystemTime", result)
        return result
    }

    /**
     * The TimeZone is logged through its own toString and forwarded as the same object.
     */
    override fun setTimeZone(timeZone: TimeZone): Boolean {
        logger.trace("{}({})", "setTimeZone", mapOf("timeZone" to timeZone))
        val result = original.setTimeZone(timeZone)
        logger.trace("{} = {}", "setTimeZone", result)
        return result
    }

    /**
     * As with addToWhiteList, appPackage is forwarded without any validation.
     */
    override fun surpassPermissionsRequest(appPackage: String): Int {
        logger.trace("{}({})", "surpassPermissionsRequest", mapOf("appPackage" to appPackage))
        val result = original.surpassPermissionsRequest(appPackage)
        logger.trace("{} = {}", "surpassPermissionsRequest", result)
        return result
    }

    override fun toggleAutomaticTime(enable: Boolean): Int {
        logger.trace("{}({})", "toggleAutomaticTime", mapOf("enable" to enable))
        val result = original.toggleAutomaticTime(enable)
        logger.trace("{} = {}", "toggleAutomaticTime", result)
        return result
    }

    override fun toggleButtonsLight(enable: Boolean): Boolean {
        logger.trace("{}({})", "toggleButtonsLight", mapOf("enable" to enable))
        val result = original.toggleButtonsLight(enable)
        logger.trace("{} = {}", "toggleButtonsLight", result)
        return result
    }

    @Throws(RemoteException::class)
    override fun toggleHomeKeyFunction(enable: Boolean): Int {
        logger.trace("{}({})", "toggleHomeKeyFunction", mapOf("enable" to enable))
        val result = original.toggleHomeKeyFunction(enable)
        logger.trace("{} = {}", "toggleHomeKeyFunction", result)
        return result
    }

    override fun toggleKeyCodeMenu(enable: Boolean): Boolean {
        logger.trace("{}({})", "toggleKeyCodeMenu", mapOf("enable" to enable))
        val result = original.toggleKeyCodeMenu(enable)
        logger.trace("{} = {}", "toggleKeyCodeMenu", result)
        return result
    }

    /**
     * All the toggle methods log their flag under the key enable, so only the method name
     * separates them in the trace.
     */
    override fun toggleNativeFotaUpdate(enable: Boolean): Int {
        logger.trace("{}({})", "toggleNativeFotaUpdate", mapOf("enable" to enable))
        val result = original.toggleNativeFotaUpdate(enable)
        logger.trace("{} = {}", "toggleNativeFotaUpdate", result)
        return result
    }

    override fun toggleWakeupMode(enable: Boolean): Boolean {
        logger.trace("{}({})", "toggleWakeupMode", mapOf("enable" to enable))
        val result = original.toggleWakeupMode(enable)
        logger.trace("{} = {}", "toggleWakeupMode", result)
        return result
    }

}
