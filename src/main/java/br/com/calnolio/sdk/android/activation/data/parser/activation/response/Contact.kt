/*
 * Mutable contact record holding an email and a name, both defaulting to empty.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

data class Contact(
        var email: String = "",
        var name: String = ""
)
