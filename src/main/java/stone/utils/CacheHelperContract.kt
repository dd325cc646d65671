/*
 * Declares typed key-value reads and saves, implemented by CacheHelper and consumed by
 * VersionHelper.
 */
package stone.utils

interface CacheHelperContract {
    fun readBoolean(key: String): Boolean
    fun readLong(key: String): Long
    fun readString(key: String): String
    fun save(key: String, value: Long)
    fun save(key: String, value: String)
    fun save(key: String, value: Boolean)
}
