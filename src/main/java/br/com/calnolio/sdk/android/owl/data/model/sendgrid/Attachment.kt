/*
 * One email attachment whose defaults describe an inline PNG referenced as signature-receipt, so
 * callers supply only its content.
 */
package br.com.calnolio.sdk.android.owl.data.model.sendgrid

import com.google.gson.annotations.SerializedName

data class Attachment(
    val content: String,
    val type: String = "image/png",
    val filename: String = "image.png",
    val disposition: String = "inline",
    @SerializedName("content_id")
    val contentId: String = "signature-receipt"
)
