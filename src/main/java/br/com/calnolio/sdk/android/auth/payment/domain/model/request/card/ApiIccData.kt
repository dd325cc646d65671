/*
 * Holds a chip card's track-2 data and its EMV data as strings.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card

interface ApiIccData {
    val iccTrack2: String
    val emvData: String
}
