/*
 * Turns a stored TransactionObject into a PaymentInfo request. The transaction type picks both the
 * payment type and the card product, and an installment is attached only for credit. The currency
 * code is read from the user model, and any parse failure falls back to CURRENCY_DEFAULT.
 * getPaymentInfo is the only entry point, and the private mappers are pure enum translations.
 */
package stone.database.transaction

import br.com.calnolio.sdk.android.invoice.domain.model.Installment
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentCardType
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentTypeEnum
import br.com.calnolio.sdk.android.invoice.domain.model.request.PaymentInfo
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.enums.InstalmentTypeEnum

class PaymentInfoBuilder(
    private val obj: TransactionObject
) {
    /**
     * Pairs the mapped installment type with the count taken from the instalment enum, so the type
     * and the number come from two separate fields of the transaction.
     */
    private fun mapInstallment(
        type: InstalmentTypeEnum, info: InstalmentTransactionEnum
    ): Installment = Installment(
        installmentType = type.run {
            when (this) {
                InstalmentTypeEnum.Issuer -> Installment.InstallmentType.ISSUER
                InstalmentTypeEnum.Merchant -> Installment.InstallmentType.MERCHANT
                InstalmentTypeEnum.None -> Installment.InstallmentType.NONE
            }
        },
        installmentNumber = info.count
    )

    /**
     * Only the three card types get a product; PIX and INSTANT_PAYMENT fall into else and give
     * null.
     */
    private fun mapPaymentCardType(type: TypeOfTransactionEnum): PaymentCardType? =
        when (type) {
            TypeOfTransactionEnum.CREDIT -> PaymentCardType.CREDIT
            TypeOfTransactionEnum.DEBIT -> PaymentCardType.DEBIT
            TypeOfTransactionEnum.VOUCHER -> PaymentCardType.VOUCHER
            else -> null
        }

    /**
     * This `when` has no else, so it is exhaustive: adding a TypeOfTransactionEnum member will not
     * compile until it is mapped here.
     */
    private fun mapPaymentTypeEnum(type: TypeOfTransactionEnum): PaymentTypeEnum = when (type) {
        TypeOfTransactionEnum.CREDIT,
        TypeOfTransactionEnum.DEBIT,
        TypeOfTransactionEnum.VOUCHER -> PaymentTypeEnum.CARD_PAYMENT
        TypeOfTransactionEnum.PIX -> PaymentTypeEnum.PIX
        TypeOfTransactionEnum.INSTANT_PAYMENT -> PaymentTypeEnum.INSTANT_PAYMENT
    }

    fun getPaymentInfo(): PaymentInfo = PaymentInfo(
        itk = obj.initiatorTransactionKey,
        amount = obj.amount.toLong(),
        currency = try {
            obj.userModel.currencyCode.toShort()
        } catch (e: Exception) {
            CURRENCY_DEFAULT.toShort()
        },
        paymentType = mapPaymentTypeEnum(obj.typeOfTransaction),
        product = mapPaymentCardType(obj.typeOfTransaction),
        installment = if (obj.typeOfTransaction == TypeOfTransactionEnum.CREDIT) mapInstallment(
            obj.instalmentType, obj.instalmentTransaction
        ) else null
    )

    companion object {
        const val CURRENCY_DEFAULT: String = "986"
    }
}
