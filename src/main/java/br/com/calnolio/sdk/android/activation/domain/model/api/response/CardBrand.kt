/*
 * Describes one card brand listed in a merchant's availableBrands, identified by a numeric id.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

data class CardBrand(
        val id: Int,
        val description: String,
        val type: Int
)
