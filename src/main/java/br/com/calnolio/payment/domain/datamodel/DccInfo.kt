package br.com.calnolio.payment.domain.datamodel

/**
 * @property id: DCC ID.
 */
data class DccInfo(
    val id: String? = null
)
