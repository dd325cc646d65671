/*
 * Room table of capture requests, each tied to exactly one transaction row.
 */
package br.com.calnolio.selvetix.datacontainer.data.capture

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * With the cascade, deleting a transaction deletes its capture request. The unique index keeps it
 * to at most one per transaction.
 */
@Entity(
    tableName = "capture_requests",
    foreignKeys = [
        ForeignKey(
            entity = TransactionEntity::class,
            parentColumns = ["transaction_id"],
            childColumns = ["capture_request_transaction_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.NO_ACTION
        )
    ],
    indices = [Index(value = ["capture_request_transaction_id"], unique = true)]
)
/**
 * A null id makes autoGenerate assign the next key. The other two fields are non-null, so their
 * columns are NOT NULL.
 */
data class CaptureRequestEntity(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "capture_request_id", index = true)
    val id: Long?,

    @ColumnInfo(name = "capture_request_transaction_id")
    val transactionId: Long,

    @ColumnInfo(name = "capture_request_icc_related_data")
    val iccRelatedData: String
)
