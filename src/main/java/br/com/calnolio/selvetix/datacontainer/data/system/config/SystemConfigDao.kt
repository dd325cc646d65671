/*
 * Stores two system settings, the environment and an admin password value, in a private
 * SharedPreferences file. String-keyed get and set pass each call to typed helpers. Any key other
 * than the two mapped ones throws IllegalArgumentException. When no environment has been stored,
 * the default depends on whether the app is debuggable.
 */
package br.com.calnolio.selvetix.datacontainer.data.system.config

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo

import br.com.calnolio.selvetix.datacontainer.api.system.config.model.EnvironmentEnum

class SystemConfigDao(
    context: Context,
    private val prefs: SharedPreferences = context.getSharedPreferences(
        SHARED_PREFS_NAME,
        Context.MODE_PRIVATE
    ),
    private val info: ApplicationInfo = context.applicationInfo
) {

    companion object {
        private const val ADMIN_PASSWORD_KEY = "ADM_PASSWORD"
        private const val ENVIRONMENT_KEY = "ENVIRONMENT"
        private const val SHARED_PREFS_NAME = "system_config_prefs"
        private const val DEFAULT_PASSWORD_1234 = "C4CA196A100556176C01660DC47D291F6692E7BE3CE4B72BA712B2B0C0045977"
        val DEFAULT_ENV = EnvironmentEnum.SANDBOX
    }

    private val invalidKeyException: (key: String) -> IllegalArgumentException = { key ->
        IllegalArgumentException("Key $key is not mapped on System Config Dao")
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit from the application info on each call.
     */
    private val isDebug: () -> Boolean = {
        (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    private fun setAdminPassword(password: String) {
        prefs.edit().putString(ADMIN_PASSWORD_KEY, password).apply()
    }

    /**
     * Returns the stored value, or DEFAULT_PASSWORD_1234 when the key is absent or holds null.
     */
    private fun validateAdminPassword(): String {
        return prefs.getString(
            ADMIN_PASSWORD_KEY,
            DEFAULT_PASSWORD_1234
        ) ?: DEFAULT_PASSWORD_1234
    }

    fun get(key: String, selectionArgs: Array<out String>? = null): String {
        return when(key) {
            ENVIRONMENT_KEY -> getEnvironment().name
            ADMIN_PASSWORD_KEY -> validateAdminPassword()
            else -> throw invalidKeyException.invoke(key)
        }
    }

    fun getEnvironment(): EnvironmentEnum {
        // With nothing stored, a debuggable build yields SANDBOX and any other build yields
        // PRODUCTION; a stored name always takes precedence.
        val ee = if (isDebug()) DEFAULT_ENV else EnvironmentEnum.PRODUCTION
        val environmentName = prefs.getString(ENVIRONMENT_KEY, ee.name) ?: ee.name
        // Throws IllegalArgumentException if the stored name matches no enum constant.
        return EnvironmentEnum.valueOf(environmentName)
    }

    fun set(key: String, value: String) {
        when(key) {
            // The value must exactly match a constant name, so a bad name throws before anything
            // is written.
            ENVIRONMENT_KEY -> setEnvironment(EnvironmentEnum.valueOf(value))
            ADMIN_PASSWORD_KEY -> setAdminPassword(value)
            else -> throw invalidKeyException.invoke(key)
        }
    }

    fun setEnvironment(environmentEnum: EnvironmentEnum) {
        prefs.edit().putString(ENVIRONMENT_KEY, environmentEnum.name).apply()
    }
}
