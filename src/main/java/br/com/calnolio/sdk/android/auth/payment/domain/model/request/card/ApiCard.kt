/*
 * Describes the card read for a payment: its identity fields, how it was read and verified, and
 * magnetic-stripe or chip data, either of which may be null.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.card

interface ApiCard {
    val pan: String
    val cardHolderName: String
    val sequenceNumber: String
    val expiryDate: String
    val entryMode: ApiEntryModeEnum
    val authenticationMode: ApiAuthenticationModeEnum
    val magStripeData: ApiMagStripeData?
    val iccData: ApiIccData?
}
