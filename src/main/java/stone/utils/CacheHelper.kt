/*
 * Stores and reads typed values in a private SharedPreferences file named "SDKMobile",
 * implementing CacheHelperContract. A read of a missing key returns a default: false, -1 or an
 * empty string. Each save opens an editor, puts one value and commits it.
 */
package stone.utils

import android.content.Context
import android.content.SharedPreferences

class CacheHelper(val mContext: Context) : CacheHelperContract {
    var sharedPreferences: SharedPreferences =
        mContext.getSharedPreferences("SDKMobile", Context.MODE_PRIVATE)

    override fun readBoolean(key: String): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    override fun readLong(key: String): Long {
        // VersionHelper relies on the -1 default: with no stored timestamp, any current time in
        // seconds exceeds -1 + 86400, so its session counts as expired.
        return sharedPreferences.getLong(key, -1)
    }

    override fun readString(key: String): String {
        return sharedPreferences.getString(key, "") ?: ""
    }

    override fun save(key: String, value: Long) {
        // The block form is Kotlin's scope function returning the editor; the trailing apply() is
        // Editor.apply, which commits asynchronously.
        sharedPreferences.edit().apply {
            putLong(key, value)
        }.apply()
    }

    override fun save(key: String, value: String) {
        sharedPreferences.edit().apply {
            putString(key, value)
        }.apply()
    }

    override fun save(key: String, value: Boolean) {
        sharedPreferences.edit().apply {
            putBoolean(key, value)
        }.apply()
    }

    /**
     * Keys read and written by VersionHelper for its version-check cache.
     */
    companion object {
        val KEY_REQUEST_SUCCEEDED: String = "requestSucceeded"
        val KEY_TIMESTAMP: String = "timestampVersionUpdated"
        val KEY_REQUIRED_VERSION: String = "requiredVersion"
        val KEY_RECOMMENDED_VERSION: String = "recommendedVersion"
    }
}
