/*
 * Carries instant payment fields for Room, each nullable and mapped to an
 * instant_payment_-prefixed column; amount and timestamps are stored as strings, while the fee is
 * an integer.
 */
package br.com.calnolio.selvetix.datacontainer.data.invoice

import androidx.room.ColumnInfo

data class InstantPaymentEntity(
    @ColumnInfo(name = "instant_payment_id") val instantPaymentId: String?,
    @ColumnInfo(name = "instant_payment_amount") val amount: String?,
    @ColumnInfo(name = "instant_payment_fee") val fee: Int?,
    @ColumnInfo(name = "instant_payment_created_at") val createdAt: String?,
    @ColumnInfo(name = "instant_payment_approved_at") val approvedAt: String?,
    @ColumnInfo(name = "instant_payment_refused_at") val refusedAt: String?
)
