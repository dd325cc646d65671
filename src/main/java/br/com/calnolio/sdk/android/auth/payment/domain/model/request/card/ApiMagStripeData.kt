/*
 * Holds three magnetic-stripe tracks and a security code that may be null.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card

interface ApiMagStripeData {
    val magTrack1: String
    val magTrack2: String
    val magTrack3: String
    val securityCode: String?
}
