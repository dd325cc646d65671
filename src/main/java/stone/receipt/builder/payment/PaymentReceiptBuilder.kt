/*
 * Turns one transaction plus caller-supplied values into the cardholder and merchant payment
 * receipts. Each builder reads only the constructor fields, derives a few printable values from
 * the transaction type and the installment data, and wraps the result in its PrintTypeReceipt
 * case. The client copy may blank the authorization code, shows a voucher balance and carries the
 * order id. The merchant copy adds the application label and the cryptogram passed in as arqc.
 */
package stone.receipt.builder.payment

import android.graphics.Bitmap

import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.common.Address
import br.com.selvetix.receiptgenerator.model.payment.PaymentClientCard
import br.com.selvetix.receiptgenerator.model.payment.PaymentClientCompany
import br.com.selvetix.receiptgenerator.model.payment.PaymentEstablishmentCompany
import br.com.selvetix.receiptgenerator.model.payment.client.PaymentClientReceipt
import br.com.selvetix.receiptgenerator.model.payment.client.PaymentClientTransaction
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentCard
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentTransaction
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device

import java.util.Date

import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.TransactionObject
import stone.user.UserModel

/**
 * Builds the client and merchant payment receipts for one transaction. Neither copy is
 * enlarged. installmentValue is only ever printed
 * under the interest-free rule in each builder.
 */
class PaymentReceiptBuilder(
    private val transaction: TransactionObject,
    private val user: UserModel,
    private val amount: Int,
    private val typeOfTransaction: String,
    private val device: Device,
    private val transactionDate: Date,
    private val companyLogo: Bitmap?,
    private val balance: Int,
    private val cne: String?,
    private val stoneCode: String?,
    private val wasApprovedWithPin: Boolean,
    private val installmentText: String?,
    private val arqc: String?,
    private val isSignatureNeeded: Boolean,
    private var installmentValue: Int?
) {

    /**
     * Builds the cardholder copy. Its company and address fields match the merchant copy, while
     * its card block carries a balance instead of an application label.
     */
    fun buildPaymentClientReceipt(): PrintTypeReceipt.PaymentClientPrintReceipt {
        // PIX and INSTANT_PAYMENT transactions get an empty authorization code on the client copy,
        // and every other type keeps transaction.authorizationCode. The merchant copy never
        // applies this rule.
        val authCode = when (transaction.typeOfTransaction) {
            in arrayOf(TypeOfTransactionEnum.PIX, TypeOfTransactionEnum.INSTANT_PAYMENT) -> ""
            else -> transaction.authorizationCode
        }

        // The balance is set only for VOUCHER transactions; for any other type, the card's balance
        // field is null.
        val newBalance: Int? = if (transaction.typeOfTransaction == TypeOfTransactionEnum.VOUCHER) {
            balance
        } else {
            null
        }

        // The signature flag and logo are forwarded unchanged. The client transaction block never
        // carries a cryptogram, so authorizationResponseCryptogram is always null here.
        return PrintTypeReceipt.PaymentClientPrintReceipt(
            PaymentClientReceipt(
                card = PaymentClientCard(
                    name = transaction.cardHolderName,
                    number = transaction.cardHolderNumber,
                    brand = transaction.cardBrandName,
                    balance = newBalance,
                    nameExtended = cne,
                    applicationIdentifier = transaction.aid
                ),
                company = PaymentClientCompany(
                    name = user.merchantName,
                    taxIdentificationNumber = user.merchantDocumentNumber,
                    address = Address(
                        street = user.merchantAddress.street,
                        number = user.merchantAddress.doorNumber ?: "",
                        state = user.merchantAddress.distric,
                        city = user.merchantAddress.city
                    ),
                    stoneCode = stoneCode,
                ),
                transaction =
                    when {
                        // installmentValue is forwarded only when the installment plan has no
                        // interest and installmentText is neither null nor empty. For example,
                        // interest false with a non-empty text passes installmentValue through,
                        // while interest true or an empty text sends null. Apart from that value,
                        // both branches build identical transactions, and installmentText itself
                        // is passed in either case, even when it is null.
                        !transaction.instalmentTransaction.interest && !installmentText.isNullOrEmpty() ->
                            PaymentClientTransaction(
                                authorizationCode = authCode,
                                totalAmount = amount,
                                typeName = typeOfTransaction,
                                approvedWithPassword = wasApprovedWithPin,
                                installmentText = installmentText,
                                installmentValue = installmentValue,
                                authorizationResponseCryptogram = null,
                                orderId = transaction.externalId,
                                atk = transaction.acquirerTransactionKey
                            )
                        else ->
                            PaymentClientTransaction(
                                authorizationCode = authCode,
                                totalAmount = amount,
                                typeName = typeOfTransaction,
                                approvedWithPassword = wasApprovedWithPin,
                                installmentText = installmentText,
                                installmentValue = null,
                                authorizationResponseCryptogram = null,
                                orderId = transaction.externalId,
                                atk = transaction.acquirerTransactionKey
                            )
                    },
                device = device,
                date = transactionDate,
                useSignature = isSignatureNeeded,
                isEnlarged = false,
                logo = companyLogo
            )
        )
    }

    /**
     * Builds the merchant copy. It never blanks the authorization code, has no balance field, sets
     * orderId to null and adds transaction.appLabel as the application label.
     */
    fun buildPaymentMerchantReceipt(): PrintTypeReceipt.PaymentEstablishmentPrintReceipt {
        // The final false is passed positionally after logo, so its meaning depends on the
        // parameter order of PaymentEstablishmentReceipt and would change if that order changed.
        return PrintTypeReceipt.PaymentEstablishmentPrintReceipt(
            PaymentEstablishmentReceipt(
                card = PaymentEstablishmentCard(
                    name = transaction.cardHolderName,
                    number = transaction.cardHolderNumber,
                    brand = transaction.cardBrandName,
                    nameExtended = cne,
                    applicationIdentifier = transaction.aid,
                    applicationLabel = transaction.appLabel
                ),
                company = PaymentEstablishmentCompany(
                    name = user.merchantName,
                    taxIdentificationNumber = user.merchantDocumentNumber,
                    address = Address(
                        street = user.merchantAddress.street,
                        number = user.merchantAddress.doorNumber ?: "",
                        state = user.merchantAddress.distric,
                        city = user.merchantAddress.city
                    ),
                    stoneCode = stoneCode,
                ),
                transaction =
                    when {
                        // This is the same interest-free test as in the client copy, so both
                        // receipts agree on whether installmentValue appears. In either branch,
                        // the arqc constructor value goes out as the authorization response
                        // cryptogram.
                        !transaction.instalmentTransaction.interest && !installmentText.isNullOrEmpty() ->
                            PaymentEstablishmentTransaction(
                                authorizationCode = transaction.authorizationCode,
                                totalAmount = amount,
                                typeName = typeOfTransaction,
                                approvedWithPassword = wasApprovedWithPin,
                                installmentText = installmentText,
                                installmentValue = installmentValue,
                                authorizationResponseCryptogram = arqc,
                                orderId = null,
                                atk = transaction.acquirerTransactionKey
                            )
                        else ->
                            PaymentEstablishmentTransaction(
                                authorizationCode = transaction.authorizationCode,
                                totalAmount = amount,
                                typeName = typeOfTransaction,
                                approvedWithPassword = wasApprovedWithPin,
                                installmentText = installmentText,
                                installmentValue = null,
                                authorizationResponseCryptogram = arqc,
                                orderId = null,
                                atk = transaction.acquirerTransactionKey
                            )
                    },
                device = device,
                date = transactionDate,
                useSignature = isSignatureNeeded,
                isEnlarged = false,
                logo = companyLogo,
                false
            )
        )
    }
}
