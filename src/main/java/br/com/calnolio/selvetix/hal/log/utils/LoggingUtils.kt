/*
 * Runs a block between two trace lines, one logging the call and one its returned value, and hands
 * the value back unchanged.
 */
package br.com.calnolio.selvetix.hal.log.utils

import org.slf4j.Logger

internal inline fun <T> Logger.traceRet(name: String, func: () -> T): T {
    trace("{}()", name)
    val ret = func()
    trace("{} = {}", name, ret)
    return ret
}

/**
 * Same as above, but the entry line also shows the given parameter map.
 */
internal inline fun <T> Logger.traceRet(name: String, params: Map<String, Any>, func: () -> T): T {
    trace("{}({})", name, params)
    val ret = func()
    trace("{} = {}", name, ret)
    return ret
}
