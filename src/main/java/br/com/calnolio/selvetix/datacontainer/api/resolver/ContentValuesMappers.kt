/*
 * Converts between string-keyed maps and ContentValues, and removes ContentValues keys that match
 * a predicate; removeIf gets its keys through toMap.
 */
package br.com.calnolio.selvetix.datacontainer.api.resolver

import android.content.ContentValues

/**
 * Keys come from a new map built by toMap, so removing entries doesn't change the collection being
 * iterated; keys holding null are skipped and never removed.
 */
internal fun ContentValues.removeIf(condition: String.() -> Boolean){
    this.toMap().keys.forEach {
        if (condition(it))
            remove(it)
    }
}

internal fun Map<String, Any>.toContentValues(): ContentValues {
    val contentValues =  ContentValues()
    forEach {
        when (it.value) {
            is String -> contentValues.put(it.key, it.value as String)
            is Int -> contentValues.put(it.key, it.value as Int)
            is Boolean -> contentValues.put(it.key, it.value as Boolean)
            is Long -> contentValues.put(it.key, it.value as Long)
            is Double -> contentValues.put(it.key, it.value as Double)
            is Byte -> contentValues.put(it.key, it.value as Byte)
            else -> {
                // A Float value, for example, ends up here; the partly filled ContentValues is
                // then discarded.
                throw IllegalArgumentException(
                    "Value must be of the types: String, Int, Boolean, Long, Double, Byte. " +
                            "Provided type is ${it.value.javaClass.name}"
                )
            }
        }
    }
    return contentValues
}

internal fun ContentValues.toMap(): Map<String, Any> {

    return valueSet().mapNotNull {
        it.value?.let { value  -> it.key to value }
    }.toMap()
}
