/*
 * Defines the Room table error_informations, where each row records an error code, a message and a
 * date-time for one transaction. A foreign key to TransactionEntity cascades deletes, so deleting
 * a transaction also removes its error rows. Indexes on transaction id, code and date-time support
 * lookups and filtering by those columns.
 */
package br.com.calnolio.selvetix.datacontainer.data.errorinformation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

@Entity(
    tableName = "error_informations",
    indices = [
        Index("error_information_id", unique = true),
        Index("error_information_transaction_id"),
        Index("error_information_code"),
        Index("error_information_date_time")
    ],
    foreignKeys = [
        ForeignKey(
            entity = TransactionEntity::class,
            parentColumns = ["transaction_id"],
            childColumns = ["error_information_transaction_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.NO_ACTION
        )
    ]
)
/**
 * The id is nullable so that new entities can be built without an id and have one generated on
 * insert; the date-time is stored as plain text.
 */
data class ErrorInformationEntity(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "error_information_id")
    val id: Long?,

    @ColumnInfo(name = "error_information_code")
    val code: String,

    @ColumnInfo(name = "error_information_transaction_id")
    val transactionId: Long,

    @ColumnInfo(name = "error_information_message")
    val message: String,

    @ColumnInfo(name = "error_information_date_time")
    val dateTime: String
)
