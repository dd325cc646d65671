/*
 * Declares the Room table probe_requirements, which holds at most one row per transaction with a
 * reason text, a reason code and a date-time string. It also gives the entity field-by-field
 * equality and a matching hash.
 */
package br.com.calnolio.selvetix.datacontainer.data.probe

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * @suppress
 */
@Entity(
        tableName = "probe_requirements",
        indices = [
            Index("probe_required_transaction_id",
                    unique =  true),
            Index("probe_required_id", unique =  true)
        ],
        foreignKeys = [
            ForeignKey(
                    entity = TransactionEntity::class,
                    parentColumns = ["transaction_id"],
                    childColumns = ["probe_required_transaction_id"],
                    onUpdate = ForeignKey.NO_ACTION,
                    onDelete = ForeignKey.CASCADE
            )
        ]

)
/**
 * The unique index on the transaction column makes a second insert for the same transaction fail
 * the constraint, and deleting the parent transaction removes the row by cascade.
 */
data class ProbeRequiredEntity(
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "probe_required_id")
        val id: Long?,
        @ColumnInfo(name = "probe_required_transaction_id")
        val transactionId: Long,
        @ColumnInfo(name = "probe_required_reason")
        val reason: String,
        @ColumnInfo(name = "probe_required_date_time")
        val dateTime: String,
        @ColumnInfo(name = "probe_required_reason_code")
        val reasonCode: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, then compares all five columns in turn, so two
        // unsaved rows with null ids and equal other fields are equal.
        if (javaClass != other?.javaClass) return false

        other as ProbeRequiredEntity

        if (id != other.id) return false
        if (transactionId != other.transactionId) return false
        if (reason != other.reason) return false
        if (dateTime != other.dateTime) return false
        if (reasonCode != other.reasonCode) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id adds 0, and each later field is folded in after multiplying by 31. For
        // example, with a null id and transactionId 5, the running value after two steps is 5.
        var result = id?.hashCode() ?: 0
        result = 31 * result + transactionId.hashCode()
        result = 31 * result + reason.hashCode()
        result = 31 * result + dateTime.hashCode()
        result = 31 * result + reasonCode
        return result
    }
}
