/*
 * Declares typed reads of terminal settings by key. Boolean, Int, Long and String each come in a
 * default-taking form and a nullable form. There is also a local/remote/default read for strings
 * and a bulk preference write.
 */
package br.com.calnolio.selvetix.settings.client

import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsValues

interface TerminalSettingsRepositoryContract {
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getBooleanOrNull(key: String): Boolean?
    fun getInt(key: String, defaultValue: Int): Int
    fun getIntOrNull(key: String): Int?
    fun getLong(key: String, defaultValue: Long): Long
    fun getLongOrNull(key: String): Long?
    fun getString(key: String, defaultValue: String): String
    fun getStringOrNull(key: String): String?
    fun getValues(key: String, defaultValue: String): TerminalSettingsValues<String>
    fun setPreferences(preferences: Map<String, *>)
}
