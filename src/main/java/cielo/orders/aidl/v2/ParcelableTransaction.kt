/*
 * Carries a payment transaction across an Android Parcel with an int version written first, so a
 * reader knows which trailing fields follow. writeToParcel writes the version, then the fixed
 * fields in a set order, then the hardware fields only when version is at least 1. deserialize
 * reads the version through Versionable.deserializeWithVersion, reads the fields in the same order
 * and sets that version on the result. toV1 and the secondary constructor convert to and from the
 * older cielo.orders.aidl class, which has no hardware fields.
 */
package cielo.orders.aidl.v2

import android.os.Parcel
import android.os.Parcelable

class ParcelableTransaction(
    var id: String,
    var externalId: String,
    var description: String,
    var cieloCode: String,
    var authCode: String,
    var brand: String,
    var mask: String,
    var terminal: String,
    var amount: Long = 0,
    var paymentFields: String = "",
    var discountedAmount: Long = 0L,
    var accessKey: String? = null,
    var terminalHardwareManufacturer: String? = null,
    var terminalHardwareModel: String? = null
) : Versionable(),
    Parcelable {

    /**
     * Defaults to 1, so a newly built instance writes the hardware fields; an instance read from a
     * version 0 parcel keeps version 0 and writes without them.
     */
    override var version: Int = 1

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Converts this version to the previous version of the same class
     *
     * @return parcelable transaction for version == 1
     */
    @Suppress("unused")
    fun toV1(): cielo.orders.aidl.ParcelableTransaction {
        // The two hardware fields are dropped, since the older class takes no such arguments.
        return cielo.orders.aidl.ParcelableTransaction(
            id = id,
            externalId = externalId,
            description = description,
            cieloCode = cieloCode,
            authCode = authCode,
            brand = brand,
            mask = mask,
            terminal = terminal,
            amount = amount,
            paymentFields = paymentFields,
            discountedAmount = discountedAmount,
            accessKey = accessKey
        )
    }

    /**
     * Constructor for v1 versions of this class
     */
    constructor(v1: cielo.orders.aidl.ParcelableTransaction) : this(
        v1.id,
        v1.externalId,
        v1.description,
        v1.cieloCode,
        v1.authCode,
        v1.brand,
        v1.mask,
        v1.terminal,
        v1.amount,
        v1.paymentFields,
        v1.discountedAmount,
        v1.accessKey
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Must come first, because deserializeWithVersion reads this int before any field.
        dest.writeInt(version)
        dest.writeString(id)
        dest.writeString(externalId)
        dest.writeString(description)
        dest.writeString(cieloCode)
        dest.writeString(authCode)
        dest.writeString(brand)
        dest.writeString(mask)
        dest.writeString(terminal)
        dest.writeLong(amount)
        dest.writeString(paymentFields)
        dest.writeLong(discountedAmount)
        // Written as is, even when null; on read, accessKey stays nullable while the other strings
        // fall back to "".
        dest.writeString(accessKey)

        //Starting on v1
        withVersion(1) {
            // Version 0 writes 13 values, version 1 writes these 2 more for 15; the reader must
            // expect the same count.
            dest.writeString(terminalHardwareManufacturer)
            dest.writeString(terminalHardwareModel)
        }

    }
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableTransaction> = object : Parcelable.Creator<ParcelableTransaction> {

            override fun createFromParcel(source: Parcel): ParcelableTransaction {
                return deserialize(source)
            }

            override fun newArray(size: Int): Array<ParcelableTransaction?> {
                return arrayOfNulls(size)
            }
        }

        private fun deserialize(source: Parcel): ParcelableTransaction {
            // Named arguments are evaluated in source order, so reads follow write order; for v
            // below 1, atLeast skips both reads and yields null.
            return Versionable.deserializeWithVersion(source) { v ->
                ParcelableTransaction(
                    id = source.readString() ?: "",
                    externalId = source.readString() ?: "",
                    description = source.readString() ?: "",
                    cieloCode = source.readString() ?: "",
                    authCode = source.readString() ?: "",
                    brand = source.readString() ?: "",
                    mask = source.readString() ?: "",
                    terminal = source.readString() ?: "",
                    amount = source.readLong(),
                    paymentFields = source.readString() ?: "",
                    discountedAmount = source.readLong(),
                    accessKey = source.readString(),
                    terminalHardwareManufacturer = v.atLeast(1) { source.readString() },
                    terminalHardwareModel = v.atLeast(1) { source.readString() }
                )
            }
        }
    }

}
