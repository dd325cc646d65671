/*
 * Carries an order across a Parcel as the second version of the order model, and converts to and
 * from the first version. Writing puts the version number first, then the base fields, then four
 * fields inside withVersion(1). deserialize reads the same fields back in the same order and reads
 * the last four only through version.atLeast(1). Because a Parcel is read by position, reads and
 * writes must stay in matching order.
 */
package cielo.orders.aidl.v2

import android.os.Parcel
import android.os.Parcelable
import cielo.orders.aidl.ParcelableItem
import cielo.orders.domain.OrderType
import cielo.orders.domain.Status
import java.util.Date

/**
 * The four trailing nullable fields exist only in this version of the order.
 */
class ParcelableOrder(
    val id: String,
    val number: String,
    val reference: String,
    val status: Status,
    val accessKey: String? = null,
    val secretAccessKey: String? = null,
    val createdAt: Date? = null,
    val releaseDate: Date? = null,
    val lastModificationDate: Date? = null,
    val items: List<ParcelableItem>,
    val notes: String,
    val transactions: List<ParcelableTransaction>,
    val amount: Long = 0,
    val pendingAmount: Long = 0,
    val paidAmount: Long = 0,
    val type: OrderType?,
    val terminalHardwareManufacturer: String? = null,
    val terminalHardwareModel: String? = null,
    val paymentCode: String? = null,
    val installments: Int? = null,
) : Versionable(), Parcelable {
    /**
     * Items are passed through unchanged and each transaction is wrapped in ParcelableTransaction.
     * Terminal manufacturer, model, paymentCode and installments stay null.
     */
    constructor(v1: cielo.orders.aidl.ParcelableOrder) : this(
        v1.id,
        v1.number,
        v1.reference,
        v1.status,
        v1.accessKey,
        v1.secretAccessKey,
        v1.createdAt,
        v1.releaseDate,
        v1.lastModificationDate,
        v1.items,
        v1.notes,
        v1.transactions.map { ParcelableTransaction(it) },
        v1.amount,
        v1.pendingAmount,
        v1.paidAmount,
        v1.type,
    )

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Written as the first int of every parcel.
     */
    override var version: Int = 1

    /**
     * Inverse of the v1 constructor, but the terminal, paymentCode and installments values are
     * dropped.
     */
    fun toV1(): cielo.orders.aidl.ParcelableOrder =
        cielo.orders.aidl.ParcelableOrder(
            id,
            number,
            reference,
            status,
            accessKey,
            secretAccessKey,
            createdAt,
            releaseDate,
            lastModificationDate,
            items,
            notes,
            transactions.map { it.toV1() },
            amount,
            pendingAmount,
            paidAmount,
            type,
        )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Version goes first because deserializeWithVersion hands it to the reader before any
            // field is read.
            writeInt(version)
            writeString(id)
            writeString(number)
            writeString(reference)
            // Enums travel by name; a null type below is written as a null string.
            writeString(status.name)
            writeString(accessKey)
            writeString(secretAccessKey)
            writeSerializable(createdAt)
            writeSerializable(releaseDate)
            writeSerializable(lastModificationDate)
            writeTypedList(items)
            writeString(notes)
            writeTypedList(transactions)
            writeLong(amount)
            writeLong(pendingAmount)
            writeLong(paidAmount)
            writeString(type?.name)
            // v1
            withVersion(1) {
                writeString(terminalHardwareManufacturer)
                writeString(terminalHardwareModel)
                writeString(paymentCode)
                // A null installments is written as 0, so the reader cannot tell it apart from an
                // explicit 0.
                writeInt(installments ?: 0)
            }
        }
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<ParcelableOrder> =
            object : Parcelable.Creator<ParcelableOrder> {
                override fun createFromParcel(source: Parcel): ParcelableOrder {
                    return deserialize(source)
                }

                override fun newArray(size: Int): Array<ParcelableOrder?> {
                    return arrayOfNulls(size)
                }
            }

        private fun deserialize(source: Parcel): ParcelableOrder =
            Versionable.deserializeWithVersion(source) { version ->
                ParcelableOrder(
                    id = source.readString().orEmpty(),
                    number = source.readString().orEmpty(),
                    reference = source.readString().orEmpty(),
                    status = runCatching {
                        // A null or unknown name becomes an empty string, valueOf throws, and
                        // status falls back to DRAFT.
                        Status.valueOf(source.readString().orEmpty())
                    }.getOrElse { Status.DRAFT },
                    accessKey = source.readString(),
                    secretAccessKey = source.readString(),
                    createdAt = source.readSerializable() as? Date,
                    releaseDate = source.readSerializable() as? Date,
                    lastModificationDate = source.readSerializable() as? Date,
                    items = source.createTypedArrayList(ParcelableItem.CREATOR).orEmpty(),
                    notes = source.readString().orEmpty(),
                    transactions = source.createTypedArrayList(ParcelableTransaction.CREATOR)
                        .orEmpty(),
                    amount = source.readLong(),
                    pendingAmount = source.readLong(),
                    paidAmount = source.readLong(),
                    type = runCatching {
                        // Same fallback as status, so a type written as null reads back as
                        // PAYMENT, not null.
                        OrderType.valueOf(source.readString().orEmpty())
                    }.getOrElse { OrderType.PAYMENT },
                    // v1 ===========================================================================================
                    terminalHardwareManufacturer = version.atLeast(1) { source.readString() },
                    terminalHardwareModel = version.atLeast(1) { source.readString() },
                    paymentCode = version.atLeast(1) { source.readString() },
                    installments = version.atLeast(1) { source.readInt() },
                )
            }
    }
}
