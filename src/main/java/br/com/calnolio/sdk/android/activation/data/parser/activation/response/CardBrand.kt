/*
 * Mutable card brand record; id and type default to -1 until assigned.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

data class CardBrand(
        var id: Int = -1,
        var description: String = "",
        var type: Int = -1
)
