/*
 * Assembles the two cancellation receipts for one transaction, one for the cardholder and one for
 * the merchant. The data comes from a stored TransactionObject, the merchant's UserModel and
 * values passed in by the caller. Both builders read only the constructor fields and hold no other
 * state. They can therefore be called in any order and any number of times, and each call returns
 * a new receipt wrapped in its PrintTypeReceipt case.
 */
package stone.receipt.builder.cancellation

import android.graphics.Bitmap

import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.cancel.client.CancelClientReceipt
import br.com.selvetix.receiptgenerator.model.cancel.client.CancelClientTransaction
import br.com.selvetix.receiptgenerator.model.cancel.establishment.CancelEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.cancel.establishment.CancelEstablishmentTransaction
import br.com.selvetix.receiptgenerator.model.common.Address
import br.com.selvetix.receiptgenerator.model.common.Card
import br.com.selvetix.receiptgenerator.model.common.ClientCard
import br.com.selvetix.receiptgenerator.model.common.ClientCompany
import br.com.selvetix.receiptgenerator.model.common.EstablishmentCompany
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device

import java.util.Date

import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.TransactionObject
import stone.user.UserModel

/**
 * amount and balance are copied onto the receipts unchanged. typeOfTransaction is the display name
 * printed as typeName, and it is separate from the enum stored on the transaction.
 */
class CancellationReceiptBuilder(
    private val transaction: TransactionObject,
    private val user: UserModel,
    private val amount: Int,
    private val typeOfTransaction: String,
    private val device: Device,
    private val transactionDate: Date,
    private val companyLogo: Bitmap?,
    private val balance: Int
) {


    /**
     * Builds the cardholder copy. It carries the order id from transaction.externalId and, unlike
     * the merchant copy, has no application identifier or cryptogram.
     */
    fun buildCancellationClientReceipt(): PrintTypeReceipt.CancelClientPrintReceipt {

        // Only a VOUCHER transaction gets a balance. For example, a voucher cancellation built
        // with balance 1500 passes 1500, while a cancellation of any other type passes null.
        val newBalance: Int? = if (transaction.typeOfTransaction == TypeOfTransactionEnum.VOUCHER) {
            balance
        } else {
            null
        }

        // The card brand comes from cardBrandName, and the door number is passed as stored, with
        // no empty-string fallback.
        return PrintTypeReceipt.CancelClientPrintReceipt(
            CancelClientReceipt(
                card = ClientCard(
                    name = transaction.cardHolderName,
                    number = transaction.cardHolderNumber,
                    brand = transaction.cardBrandName,
                    balance = newBalance
                ),
                company = ClientCompany(
                    name = user.merchantName,
                    taxIdentificationNumber = user.merchantDocumentNumber,
                    address = Address(
                        street = user.merchantAddress.street,
                        number = user.merchantAddress.doorNumber,
                        state = user.merchantAddress.distric,
                        city = user.merchantAddress.city
                    )
                ),
                transaction = CancelClientTransaction(
                    authorizationCode = transaction.authorizationCode,
                    totalAmount = amount,
                    typeName = typeOfTransaction,
                    orderId = transaction.externalId,
                    atk = transaction.acquirerTransactionKey
                ),
                device = device,
                date = transactionDate,
                logo = companyLogo
            )
        )
    }

    /**
     * The merchant copy adds aid and arcq, and it has no voucher balance. orderId is always
     * null, and the transaction is identified only by acquirerTransactionKey.
     */
    fun buildCancellationMerchantReceipt(): PrintTypeReceipt.CancelEstablishmentPrintReceipt {
        // The brand here is the enum name of transaction.cardBrand rather than cardBrandName, and
        // a null door number becomes an empty string. Device, date and logo are the same values
        // the client copy uses.
        return PrintTypeReceipt.CancelEstablishmentPrintReceipt(
            CancelEstablishmentReceipt(
                card = Card(
                    name = transaction.cardHolderName,
                    number = transaction.cardHolderNumber,
                    brand = transaction.cardBrand.name
                ),
                company = EstablishmentCompany(
                    name = user.merchantName,
                    taxIdentificationNumber = user.merchantDocumentNumber,
                    address = Address(
                        street = user.merchantAddress.street,
                        number = user.merchantAddress.doorNumber ?: "",
                        state = user.merchantAddress.distric,
                        city = user.merchantAddress.city
                    )
                ),
                transaction = CancelEstablishmentTransaction(
                    authorizationCode = transaction.authorizationCode,
                    totalAmount = amount,
                    typeName = typeOfTransaction,
                    orderId = null,
                    atk = transaction.acquirerTransactionKey
                ),
                device = device,
                date = transactionDate,
                logo = companyLogo,
                applicationIdentifier = transaction.aid,
                authorizationResponseCryptogram = transaction.arcq
            )
        )
    }
}
