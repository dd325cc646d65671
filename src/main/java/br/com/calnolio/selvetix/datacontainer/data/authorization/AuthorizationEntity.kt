package br.com.calnolio.selvetix.datacontainer.data.authorization

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * Authorization database entity.
 *
 * @property id Unique generated authorization identifier.
 * @property transactionId Responsible transaction id.
 * @property atk Authorization atk unique identifier.
 * @property amountAuthorized Refers to transaction value authorized.
 * @property authorizationCode Refers to transaction authorization code.
 * @property dateTime Refers to transaction authorization date and time moment.
 */
@Entity(
    tableName = "authorizations",

    // responsible foreign keys
    foreignKeys = [
        ForeignKey(
            entity = TransactionEntity::class,
            parentColumns = ["transaction_id"],
            childColumns = ["authorization_transaction_id"],
            onUpdate = ForeignKey.NO_ACTION,
            onDelete = ForeignKey.CASCADE)
    ],

    // can't have repeated transaction id or atk
    indices = [
        Index(value = ["authorization_transaction_id"], unique = true),
        Index(value = ["authorization_atk"], unique = true)
    ])
data class AuthorizationEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "authorization_id")
    val id: Long?,

    @ColumnInfo(name = "authorization_transaction_id")
    val transactionId: Long,

    @ColumnInfo(name = "authorization_atk")
    val atk: String,

    @ColumnInfo(name = "authorization_amount_authorized")
    val amountAuthorized: String,

    @ColumnInfo(name = "authorization_code")
    val authorizationCode: String,

    @ColumnInfo(name = "authorization_date_time")
    val dateTime: String
)
