/*
 * Typed lookups over a string-keyed map that give null, false or empty when a key is missing or
 * holds another type.
 */
package br.com.calnolio.sdk.android.infrastructure.xml.loader

/**
 * toBoolean gives true only for "true" in any letter case.
 */
internal fun Map<String, Any>.getBoolean(key: String) = (this[key] as? String)?.toBoolean()

internal fun Map<String, Any>.getBooleanOrFalse(key: String) = this.getBoolean(key) ?: false

/**
 * Non-numeric text such as "abc" throws NumberFormatException.
 */
internal fun Map<String, Any>.getInt(key: String) = (this[key] as? String)?.toInt()

@Suppress("UNCHECKED_CAST")
internal fun Map<String, Any>.getList(key: String) = this[key] as? List<Map<String, String>>

internal fun Map<String, Any>.getListOrEmpty(key: String) = this.getList(key).orEmpty()

internal fun Map<String, Any>.getString(key: String) = this[key] as? String

internal fun Map<String, Any>.getStringOrEmpty(key: String) = this.getString(key).orEmpty()
