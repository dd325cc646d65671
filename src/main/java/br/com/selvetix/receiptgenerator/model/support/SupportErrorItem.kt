/*
 * One error entry; every field, including the date-time, is a plain String.
 */
package br.com.selvetix.receiptgenerator.model.support

data class SupportErrorItem(
    val dateTime: String,
    val paymentType: String,
    val paymentId: String,
    val paymentErrorMessage: String
)
