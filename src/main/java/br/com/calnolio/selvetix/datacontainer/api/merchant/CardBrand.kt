/*
 * Parcelable card brand entry with an integer id and type plus a description, listed in
 * MerchantCommand.cardBrands.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CardBrand(
    val id: Int,
    val description: String,
    val type: Int
) : Parcelable
