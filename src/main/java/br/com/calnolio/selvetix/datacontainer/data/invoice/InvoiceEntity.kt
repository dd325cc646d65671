/*
 * Defines the Room table row for an invoice, linked one-to-one to a transaction. Customer and
 * instant payment data are embedded as extra columns of the same row, and the mapper lambdas read
 * these column names as text, so renaming a column means changing both places.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity

/**
 * Deleting the parent transaction also deletes its invoice through CASCADE. The unique indexes on
 * the transaction and payment order columns allow at most one invoice per transaction and per
 * payment order, so a second insert with either value fails the constraint.
 */
@Entity(
    tableName = "invoices",
    foreignKeys = [
        ForeignKey(
            entity = TransactionEntity::class,
            parentColumns = ["transaction_id"],
            childColumns = ["invoice_transaction_id"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.NO_ACTION
        )
    ],
    indices = [
        Index(value = ["invoice_id"], unique = true),
        Index(value = ["invoice_transaction_id"], unique = true),
        Index(value = ["invoice_payment_order_id"], unique = true),
        Index(value = ["invoice_created_at"]),
        Index(value = ["invoice_expires_at"])
    ])
/**
 * A null id lets SQLite assign the key on insert. The amount and the timestamps are stored as
 * text, and instantPayment is nullable.
 */
data class InvoiceEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "invoice_id")
    val id: Long?,
    @ColumnInfo(name = "invoice_payment_order_id")
    val paymentOrderId: String,
    @ColumnInfo(name = "invoice_transaction_id")
    val transactionId: Long,
    @ColumnInfo(name = "invoice_payment_type")
    val paymentType: String,
    @ColumnInfo(name = "invoice_amount")
    val amount: String,
    @ColumnInfo(name = "invoice_currency")
    val currency: Int,
    @ColumnInfo(name = "invoice_wallet_provider_id")
    val walletProviderId: String,
    @ColumnInfo(name = "invoice_wallet_provider_name")
    val walletProviderName: String,
    @ColumnInfo(name = "invoice_created_at")
    val createdAt: String,
    @ColumnInfo(name = "invoice_expires_at")
    val expiresAt: String,
    @Embedded
    val customer: CustomerEntity,
    @Embedded
    val instantPayment: InstantPaymentEntity?
)
