/*
 * Holds a receipt's instant payment block, which Gson reads from JSON by the SerializedName keys.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * refusedAt and approvedAt are both nullable, so either timestamp may be missing. amount is a Long
 * while fee is an Int that defaults to zero.
 */
data class InstantPaymentInfoResponse(
	@SerializedName("id")
	val id: String?,

	@SerializedName("refused_at")
	val refusedAt: Date? = null,

	@SerializedName("approved_at")
	val approvedAt: Date? = null,

	@SerializedName("created_at")
	val createdAt: Date,

	@SerializedName("account_id")
	val accountId: String,

	@SerializedName("amount")
	val amount: Long,

	@SerializedName("fee")
	val fee: Int = 0,

	@SerializedName("payment_id")
	val paymentId: String? = null
)
