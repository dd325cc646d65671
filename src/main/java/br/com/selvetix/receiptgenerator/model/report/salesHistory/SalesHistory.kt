/*
 * Immutable value holding one merchant's sales history report: address, identifiers, a
 * verification date kept as text, and transaction rows.
 */
package br.com.selvetix.receiptgenerator.model.report.salesHistory

import br.com.selvetix.receiptgenerator.model.common.Address

data class SalesHistory(
    val address: Address,
    val cnpj: String,
    val serialNumber: String,
    val verifyDate: String,
    val salesHistoryTransactionList: List<SalesHistoryTransaction>,
    val merchantName: String
)
