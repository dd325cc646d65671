/*
 * Holds an instant payment's amount, fee and timestamps; every field is nullable.
 */
package br.com.calnolio.selvetix.datacontainer.api.invoice

import java.util.Date

data class InstantPayment(
    val id: String?,
    val amount: String?,
    val fee: Int?,
    val createdAt: Date?,
    val approvedAt: Date?,
    val refusedAt: Date?
)
