/*
 * Routes intents either to the legacy launcher and service packages or to the order-service
 * package. The choice depends on whether the launcher package is installed. The check runs once,
 * lazily, on first use of isLegacyMode. Its result then fixes the target for every later call on
 * this instance.
 */
package cielo.sdk.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

class SendIntentHandler(private val context: Context) {

    /**
     * Check if the device is legacy (has cielo.launcher installed) or has the new model
     *
     * @return true, if the device has cielo.launcher installed
     */
    private fun checkIfLioLauncherIsInstalled(): Boolean = try {
        // Only existence matters, so flags are 0; a missing package throws NameNotFoundException.
        context.packageManager.getPackageInfo("cielo.launcher", 0)
        true
    } catch (ex: PackageManager.NameNotFoundException) {
        false
    }

    fun callActivityOrService(intent: Intent) {
        if (isLegacyMode) {
            intent.setPackage(LIO_LAUNCHER_PACKAGE)
            context.startActivity(intent)
        } else {
            intent.setPackage(ORDER_SERVICE_PACKAGE)
            // On API 26 and above, the intent is started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    /**
     * Unlike callActivityOrService, legacy mode here targets the service package and always starts
     * a service. It returns the started component, or null.
     */
    fun callService(intent: Intent): ComponentName? {
        if (isLegacyMode) {
            intent.setPackage(LIO_SERVICE_PACKAGE)
        } else {
            intent.setPackage(ORDER_SERVICE_PACKAGE)
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    val isLegacyMode: Boolean by lazy { checkIfLioLauncherIsInstalled() }
    val servicePackageName: String by lazy { if (isLegacyMode) LIO_LAUNCHER_PACKAGE else ORDER_SERVICE_PACKAGE }
}
