/*
 * Lists the ways a card can be read, each with a four-letter code.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card

enum class ApiEntryModeEnum(val value: String) {
    ICC("CICC"),
    MAG("MGST"),
    PICC("ECTL"),
    PICC_MAG("CTLS")
}
