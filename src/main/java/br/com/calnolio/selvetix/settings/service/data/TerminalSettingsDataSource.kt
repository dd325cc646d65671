/*
 * Wraps one SharedPreferences file as a key-value store for string and long values, logging under
 * a name built from the provider string that each subclass passes. Every write opens an editor and
 * ends with apply, so later reads see the change at once while the disk write runs in the
 * background. priority is exposed unchanged to callers.
 */
package br.com.calnolio.selvetix.settings.service.data

import android.content.SharedPreferences
import org.slf4j.LoggerFactory

abstract class TerminalSettingsDataSource(provider: String, private val prefs: SharedPreferences,val priority:Int=1) {
    private val logger = LoggerFactory.getLogger("${provider}TerminalSettingsDataSource")

    fun clear(){
        logger.info("clear")
        prefs.edit().clear().apply()
    }

    fun delete(key: String) {
        logger.info("delete(key = {})",key)
        prefs.edit().remove(key).apply()
        logger.info("delete()")
    }

    fun get(key: String): String? {
        // Returns null for a missing key; if the key holds a long, getString throws
        // ClassCastException, so string keys and long keys must not overlap.
        return prefs.getString(key, null).also {
            logger.info("get(key = {},value = {})",key,it)
        }
    }

    fun getAll(): Map<String, *>{
        return prefs.all.also {
            logger.info("getAllpreferences(values {})",it)
        }
    }

    fun get(key: String, defValue: String):String{
        // getString is typed nullable, so the elvis operator gives a non-null String and falls
        // back to defValue.
        return prefs.getString(key,defValue)?:defValue
    }


    fun set(key: String, value: String) {
        logger.info("set(key = {} , value = {})", key, value)
        prefs.edit().putString(key, value).apply()
        logger.info("set")
    }

    fun delete(keys:Array<String>) {
        logger.info("delete (keys ={})",keys.toString())
        // All removals go into a single editor, so one apply writes them together; an empty array
        // applies an editor with no changes.
        prefs.edit().apply {
            keys.forEach {
                remove(it)
            }
        }.apply()
    }

    /**
     * Returns value when the key is missing, e.g. get("k", 5L) on an empty file gives 5.
     */
    fun get(key: String, value: Long): Long {
        logger.info("get(key = {} , value = {})", key, value)
        return prefs.getLong(key, value).also { logger.info("get") }
    }

    fun set(key: String, value: Long) {
        logger.info("set(key = {} , value = {})", key, value)
        prefs.edit().putLong(key, value).apply()
        logger.info("set")
    }
}
