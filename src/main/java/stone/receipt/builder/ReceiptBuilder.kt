/*
 * Turns a stored transaction into printable bitmaps. buildPrintReceipt gathers the shared values
 * (amount, transaction type, device, date and balance), then picks a payment or cancellation
 * builder by status. buildReceipt passes the resulting PrintTypeReceipt to the receipt manager to
 * draw. Any status other than APPROVED or CANCELLED throws InvalidTransactionStatusException.
 */
package stone.receipt.builder

import android.content.Context
import android.graphics.Bitmap

import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.usecase.ReceiptManagerContract
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device

import stone.application.enums.ReceiptType
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.TransactionObject
import stone.exception.InvalidTransactionStatusException
import stone.receipt.builder.cancellation.CancellationReceiptBuilder
import stone.receipt.builder.payment.PaymentReceiptBuilder
import stone.utils.BuilderUtil
import stone.utils.Stone
import stone.utils.card.CardVerificationFactory
import stone.utils.datacontainermapper.dateStringToDate

/**
 * Draws the receipt of a transaction: the payment receipt of an approved one, the cancellation
 * receipt of a cancelled one, as the merchant's or the client's copy.
 */
class ReceiptBuilder(
    private val context: Context,
    private val transaction: TransactionObject,
    private val logo: Bitmap?
) {

    /**
     * One bitmap per receipt view, in print order.
     */
    @Throws(InvalidTransactionStatusException::class)
    fun buildReceipt(receiptType: ReceiptType): List<Bitmap> =
        ReceiptManagerContract.getReceipt(context).run(buildPrintReceipt(receiptType))

    internal fun buildPrintReceipt(receiptType: ReceiptType): PrintTypeReceipt {
        val user = transaction.userModel
        // Parsed as Int cents before the status is checked, so non-digit text or more than
        // 2147483647 cents throws NumberFormatException even for a status that would otherwise be
        // refused.
        val amount = transaction.amount.toInt()
        val typeOfTransaction = BuilderUtil.getTypeOfTransaction(transaction.typeOfTransaction)
        val selveTixDevice = Stone.getSelveTixDevice()
        // The id is the device serial number when isSelveTix is true, else the pinpad the
        // transaction used; orEmpty turns a null into an empty string.
        val device = Device(
            (if (selveTixDevice.isSelveTix) selveTixDevice.selveTixSerialNumber else transaction.pinpadUsed).orEmpty(),
            Stone.getSdkVersion()
        )
        val transactionDate = dateStringToDate(transaction.date, transaction.time)
        // Unlike amount, this never throws: null or non-numeric text such as "12a" becomes 0.
        val balance = transaction.balance?.toIntOrNull() ?: 0

        return when (transaction.transactionStatus) {
            TransactionStatusEnum.APPROVED -> {
                val cardVerification = CardVerificationFactory.getCardVerificationInstance(transaction)
                val instalments = transaction.instalmentTransaction
                // The last argument is the per-instalment amount by integer division, e.g. 1000
                // cents over 3 instalments gives 333, dropping the remainder.
                val builder = PaymentReceiptBuilder(
                    transaction, user, amount, typeOfTransaction, device, transactionDate, logo, balance,
                    transaction.cne, user.stoneCode, cardVerification.wasApprovedWithPin(),
                    BuilderUtil.getTypeOfInstallment(instalments), transaction.arcq,
                    cardVerification.isSignatureNeeded(), amount / instalments.count
                )
                // Any receipt type other than MERCHANT yields the client copy.
                if (receiptType == ReceiptType.MERCHANT) builder.buildPaymentMerchantReceipt()
                else builder.buildPaymentClientReceipt()
            }
            TransactionStatusEnum.CANCELLED -> {
                val builder = CancellationReceiptBuilder(
                    transaction, user, amount, typeOfTransaction, device,
                    transactionDate, logo, balance
                )
                if (receiptType == ReceiptType.MERCHANT) builder.buildCancellationMerchantReceipt()
                else builder.buildCancellationClientReceipt()
            }
            else -> throw InvalidTransactionStatusException(
                "No receipt for a transaction with status ${transaction.transactionStatus}"
            )
        }
    }
}
