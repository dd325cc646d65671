/*
 * Both extensions, for cancel and payment client receipts, return true exactly when dccInformation
 * is non-null.
 */
package br.com.selvetix.receiptgenerator.model.common

import br.com.selvetix.receiptgenerator.model.cancel.client.CancelClientReceipt
import br.com.selvetix.receiptgenerator.model.payment.client.PaymentClientReceipt

fun CancelClientReceipt.isDccTransaction(): Boolean = dccInformation != null
fun PaymentClientReceipt.isDccTransaction() : Boolean = dccInformation != null
