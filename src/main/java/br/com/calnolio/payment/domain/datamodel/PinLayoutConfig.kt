package br.com.calnolio.payment.domain.datamodel

/**
 * How the PIN screen is laid out.
 */
data class PinLayoutConfig(
    val isAccessibilityMode: Boolean = false
)
