/*
 * Wraps one email address in the object form used for the sender and for each recipient.
 */
package br.com.calnolio.sdk.android.owl.data.model.sendgrid

data class Email(
    val email: String
)
