/*
 * Merchant contact details whose mutable fields default to empty strings when not given.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

data class Contact(var email: String="", var name: String="")
