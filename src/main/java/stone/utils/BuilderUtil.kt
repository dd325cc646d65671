/*
 * Maps a transaction type to its receipt label and an instalment option to Portuguese
 * count-and-interest text, both static for Java callers.
 */
package stone.utils

import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TypeOfTransactionEnum

/**
 * Receipt wording for a transaction's type and instalments.
 */
object BuilderUtil {

    @JvmStatic
    fun getTypeOfTransaction(type: TypeOfTransactionEnum): String = when (type) {
        TypeOfTransactionEnum.CREDIT -> "CRÉDITO"
        TypeOfTransactionEnum.DEBIT -> "DÉBITO"
        TypeOfTransactionEnum.VOUCHER -> "VOUCHER"
        TypeOfTransactionEnum.PIX, TypeOfTransactionEnum.INSTANT_PAYMENT -> "PIX"
    }

    /**
     * Null for a single payment.
     */
    @JvmStatic
    fun getTypeOfInstallment(instalments: InstalmentTransactionEnum): String? = when {
        // A single payment is matched before the interest flag is read, so it yields null whatever
        // that flag holds; a count of 3 with interest gives "3x com juros".
        instalments == InstalmentTransactionEnum.ONE_INSTALMENT -> null
        instalments.interest -> "${instalments.count}x com juros"
        else -> "${instalments.count}x sem juros"
    }
}
