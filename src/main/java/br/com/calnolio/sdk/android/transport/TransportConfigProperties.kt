package br.com.calnolio.sdk.android.transport

import java.util.Properties

/**
 * The servers' base URLs, keyed `<prefix>.v1.transport.<environment>.<endpoint id>`, read from
 * `transport.properties` beside this class; a run may set any key anew with [setProperty].
 */
object TransportConfigProperties : Properties() {
    init {
        TransportConfigProperties::class.java.getResourceAsStream("transport.properties")?.use { load(it) }
    }
}
