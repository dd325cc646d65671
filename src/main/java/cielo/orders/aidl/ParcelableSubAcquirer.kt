/*
 * Carries a sub-acquirer's fifteen text fields across a Parcel. writeToParcel writes them as
 * strings in constructor order, and the Parcel constructor, reached through CREATOR, reads them
 * back in exactly that order.
 */
package cielo.orders.aidl

import android.os.Parcel
import android.os.Parcelable

/**
 * Sub-acquirer of a checkout, sent to the payment app as the SUB_ACQUIRER extra. Fields travel in
 * the order of [cielo.orders.domain.SubAcquirer].
 */
class ParcelableSubAcquirer constructor(
    val softDescriptor: String,
    val terminalId: String,
    val merchantCode: String,
    val city: String,
    val telephone: String,
    val state: String,
    val postalCode: String,
    val address: String,
    val identifier: String?,
    val merchantCategoryCode: String,
    val countryCode: String,
    val informationType: String,
    val document: String,
    val businessName: String?,
    val ibgeCode: String) : Parcelable {

    /**
     * 0 means no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * Only identifier and businessName may be null; every other property is a non-null Kotlin
     * string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(softDescriptor)
            writeString(terminalId)
            writeString(merchantCode)
            writeString(city)
            writeString(telephone)
            writeString(state)
            writeString(postalCode)
            writeString(address)
            writeString(identifier)
            writeString(merchantCategoryCode)
            writeString(countryCode)
            writeString(informationType)
            writeString(document)
            writeString(businessName)
            writeString(ibgeCode)
        }
    }

    /**
     * Reads must follow the write order one for one, and adding a field on only one side shifts
     * every later field. readString is nullable, so orEmpty turns a null into an empty string for
     * the non-null properties, while identifier and businessName keep null.
     */
    constructor(source: Parcel) : this(
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString().orEmpty(),
        source.readString(),
        source.readString().orEmpty())

    companion object {

        // @JvmField exposes CREATOR as a static field, which is where the Android framework looks
        // for it when unparceling.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableSubAcquirer> {
            override fun createFromParcel(source: Parcel): ParcelableSubAcquirer = ParcelableSubAcquirer(source)
            // The array starts filled with nulls for the framework to fill.
            override fun newArray(size: Int): Array<ParcelableSubAcquirer?> = arrayOfNulls(size)
        }
    }
}
