package cielo.sdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Wraps a single SharedPreferences file. Instances come only from create.
 */
class PreferenceHelper private constructor(val preferences: SharedPreferences) {

    companion object {
        /**
         * Creates a new instance of PreferenceHelper.
         *
         * @param context The context used to access SharedPreferences.
         * @param fileName The name of the SharedPreferences file.
         * @return A new instance of [PreferenceHelper] for the specified context and file name.
         */
        fun create(context: Context, fileName: String): PreferenceHelper {
            val preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            return PreferenceHelper(preferences = preferences)
        }
    }

    /**
     * Changes are committed with apply, so writes are asynchronous and failures are not reported.
     */
    private fun SharedPreferences.edit(function: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        function.invoke(editor)
        editor.apply()
    }

    /**
     * Retrieves a value from SharedPreferences by key.
     * @param key The key to look up.
     * @param defaultValue The value to return if the key doesn't exist.
     * @return The value associated with the key, or the default value.
     */
    inline operator fun <reified T> get(key: String, defaultValue: T? = null): T? {
        // Without a default, this returns an empty string, -1 for numbers, or false. If the stored
        // value has a different type, SharedPreferences throws ClassCastException.
        return when (T::class) {
            // A hard cast is used here, so a non-String default throws. The other branches use as?
            // and fall back instead.
            String::class -> preferences.getString(key, defaultValue as String? ?: "")
            Int::class -> preferences.getInt(key, defaultValue as? Int ?: -1)
            Boolean::class -> preferences.getBoolean(key, defaultValue as? Boolean ?: false)
            Float::class -> preferences.getFloat(key, defaultValue as? Float ?: -1f)
            Long::class -> preferences.getLong(key, defaultValue as? Long ?: -1L)
            else -> throw UnsupportedOperationException("Not yet implemented")
        } as T?
    }

    /**
     * Stores a value in SharedPreferences by key.
     * @param key The key to store the value under.
     * @param value The value to store.
     */
    operator fun set(key: String, value: Any?) {
        when (value) {
            // Storing a null String removes the key, so a later get returns the default.
            null -> preferences.edit { putString(key, null) }
            is String -> preferences.edit { putString(key, value) }
            is Int -> preferences.edit { putInt(key, value) }
            is Boolean -> preferences.edit { putBoolean(key, value) }
            is Float -> preferences.edit { putFloat(key, value) }
            is Long -> preferences.edit { putLong(key, value) }
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
    }
}
