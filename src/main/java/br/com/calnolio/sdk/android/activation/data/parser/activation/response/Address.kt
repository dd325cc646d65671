/*
 * Mutable address record whose fields all default to empty strings, so it can be created empty and
 * then filled one field at a time.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

data class Address(
        var state: String = "",
        var city: String = "",
        var neighborhood: String = "",
        var street: String = "",
        var number: String = "",
        var complement: String = "",
        var zipCode: String = ""
)
