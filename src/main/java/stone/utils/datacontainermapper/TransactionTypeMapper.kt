/*
 * Converts SDK transaction types to data container types, and parses a data container type name
 * back into the SDK enum.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import stone.application.enums.TypeOfTransactionEnum

fun TypeOfTransactionEnum.toDataContainerTransactionType(): TransactionType {
    return when (this) {
        TypeOfTransactionEnum.CREDIT -> TransactionType.CREDIT
        TypeOfTransactionEnum.DEBIT -> TransactionType.DEBIT
        TypeOfTransactionEnum.VOUCHER -> TransactionType.VOUCHER
        // Both values collapse to INSTANT_PAYMENT, so a round trip through toSdkTransactionType
        // turns PIX into INSTANT_PAYMENT.
        TypeOfTransactionEnum.PIX, TypeOfTransactionEnum.INSTANT_PAYMENT -> TransactionType.INSTANT_PAYMENT
    }
}

/**
 * Matching is exact and case-sensitive. Unlike the instalment type parser, an unknown name throws
 * IllegalStateException rather than falling back to a default.
 */
fun String.toSdkTransactionType(): TypeOfTransactionEnum {
    return when {
        this == TransactionType.CREDIT.name -> TypeOfTransactionEnum.CREDIT
        this == TransactionType.DEBIT.name -> TypeOfTransactionEnum.DEBIT
        this == TransactionType.VOUCHER.name -> TypeOfTransactionEnum.VOUCHER
        this == TransactionType.INSTANT_PAYMENT.name -> TypeOfTransactionEnum.INSTANT_PAYMENT
        else -> throw IllegalStateException("transaction type $this not exists.")
    }
}
