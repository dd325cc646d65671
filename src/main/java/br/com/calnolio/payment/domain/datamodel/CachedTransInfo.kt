/*
 * Holds one card transaction's application and card data in an immutable value object; it has no
 * behaviour beyond the data-class members.
 */
package br.com.calnolio.payment.domain.datamodel

/**
 * cardSequenceNumber may be null but must be passed explicitly; the four trailing codes default to
 * null and can be omitted.
 */
data class CachedTransInfo(
    val aid: String,
    val pan: String,
    val appLabel: String,
    val track2Data: String,
    val expiryDate: String,
    val cardHolderName: String,
    val cardSequenceNumber: String?,
    val transCurrencyCode: String? = null,
    val cvmResults: String? = null,
    val applicationCurrencyCode: String? = null,
    val issuerCountryCode: String? = null
)
