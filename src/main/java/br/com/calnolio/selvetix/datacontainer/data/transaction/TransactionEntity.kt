/*
 * Defines the Room row for one payment transaction in the "transactions" table, linked to its
 * owning merchant through the stone code column. Card fields come from an embedded entity, so they
 * are stored as extra columns of this same table rather than in a separate one.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import br.com.calnolio.selvetix.datacontainer.data.merchant.MerchantEntity

/**
 * The unique index rejects a second row with the same itk and stone code pair, and the foreign key
 * requires the stone code to exist in the merchant table. Deleting that merchant also deletes its
 * transactions, but changing a merchant's stone code is not cascaded here.
 */
@Entity(
    tableName = "transactions",
    indices = [Index(value = ["transaction_itk", "transaction_stone_code"], unique = true)],
    foreignKeys = [
        ForeignKey(
            entity = MerchantEntity::class,
            parentColumns = ["merchant_stone_code"],
            childColumns = ["transaction_stone_code"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.NO_ACTION
        )
    ]
)
/**
 * Passing null as id lets Room assign the next key on insert. The column default of 0 for
 * isEmergencyAid only applies to rows written by SQL that leaves out that column.
 */
data class TransactionEntity(
    @ColumnInfo(name = "transaction_id", index = true)
    @PrimaryKey(autoGenerate = true)
    val id: Long?,
    @ColumnInfo(name = "transaction_amount")
    val amount: String,
    @ColumnInfo(name = "transaction_itk")
    val itk: String,
    @ColumnInfo(name = "transaction_order_id")
    val orderId: String,
    @ColumnInfo(name = "transaction_is_captured")
    val isCaptured: Boolean,
    @ColumnInfo(name = "transaction_pinpad_used")
    val pinpadUsed: String,
    @ColumnInfo(name = "transaction_instalment_count")
    val instalmentCount: Int,
    @ColumnInfo(name = "transaction_instalment_type")
    val instalmentType: String,
    @ColumnInfo(name = "transaction_arqc")
    val arqc: String,
    @ColumnInfo(name = "transaction_date_time")
    val dateTime: String,
    @ColumnInfo(name = "transaction_reference")
    val transactionReference: String,
    @ColumnInfo(name = "transaction_payment_business_model")
    val paymentBusinessModel: String,
    @ColumnInfo(name = "transaction_signature")
    val signature: String,
    @ColumnInfo(name = "transaction_stone_code", index = true)
    val stoneCode: String,
    @ColumnInfo(name = "transaction_sub_merchant_registered_identifier")
    val subMerchantRegisteredIdentifier: String?,
    @ColumnInfo(name = "transaction_is_emergency_aid", defaultValue = "0")
    val isEmergencyAid: Boolean,
    @ColumnInfo(name = "application_id")
    val appIdentification: String,
    @ColumnInfo(name = "transaction_status")
    val status: String,
    @ColumnInfo(name ="transaction_qualifier", index = true)
    @androidx.annotation.Nullable
    val qualifier: String? = null,
    @Embedded
    val card: CardEntity,
)
