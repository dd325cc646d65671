/*
 * Defines the Room row for a reversal that a transaction requires. The unique index on the
 * transaction id allows at most one requirement per transaction. The foreign key ties each row to
 * an existing transaction_id, so deleting that transaction deletes its requirement.
 */
package br.com.calnolio.selvetix.datacontainer.data.reversal

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

@Entity(
    tableName = "reversal_requirements",
    indices = [Index(value = ["reversal_required_transaction_id"], unique = true)],
    foreignKeys = [
        ForeignKey(
            entity = TransactionEntity::class,
            parentColumns = ["transaction_id"],
            childColumns = ["reversal_required_transaction_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.NO_ACTION
        )
    ]

)
/**
 * The id is nullable, so a new entity can be built with null and Room fills in the generated key
 * on insert.
 */
data class ReversalRequiredEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "reversal_required_id", index = true)
    val id: Long?,
    @ColumnInfo(name = "reversal_required_transaction_id")
    val transactionId: Long,
    @ColumnInfo(name = "reversal_required_reason")
    val reason: String,
    @ColumnInfo(name = "reversal_required_date_time")
    val dateTime: String,
    @ColumnInfo(name = "reversal_required_reason_code")
    val reasonCode: Int
)
