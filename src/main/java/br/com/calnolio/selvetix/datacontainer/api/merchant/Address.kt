/*
 * Seven-string postal address, Parcelable through @Parcelize; MerchantCommand carries one as its
 * address.
 */
package br.com.calnolio.selvetix.datacontainer.api.merchant

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Address(
    val street: String,
    val number: String,
    val complement: String,
    val neighborhood: String,
    val zipCode: String,
    val city: String,
    val state: String
) : Parcelable
