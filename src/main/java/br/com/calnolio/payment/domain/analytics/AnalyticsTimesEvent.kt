/*
 * Groups a BEGIN/END marker enum with an OFFLINE_PIN constant label.
 */
package br.com.calnolio.payment.domain.analytics

class AnalyticsTimesEvent {

    enum class Type {
        BEGIN,
        END
    }

    companion object {
        const val OFFLINE_PIN = "OFFLINE_PIN"
    }
}
