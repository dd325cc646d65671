/*
 * Pairs the chosen application's brand, AID and label, each nullable, with a brand id and
 * transaction type.
 */
package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.enums.TransTypeEnum

/**
 * The card application chosen for a transaction.
 */
data class TransAppSelectedInfo(
    val brandName: String?,
    val brandId: Int,
    val aid: String?,
    val cardAppLabel: String?,
    val transactionTypeInfo: TransactionTypeInfo
) {
    data class TransactionTypeInfo(
        val transTypeEnum: TransTypeEnum
    )
}
