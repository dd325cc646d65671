package stone.providers

import android.content.Context
import br.com.calnolio.sdk.android.auth.capture.domain.CaptureApi
import br.com.calnolio.sdk.android.auth.revert.ReversionApi
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import stone.application.enums.ErrorsEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.xml.enums.ResponseCodeEnum
import stone.database.transaction.TransactionObject
import stone.providers.model.auth.revert.CancellationReason
import stone.user.UserModel
import stone.utils.extensions.isTransactionError

/**
 * The base of the providers that authorise a transaction for a merchant: the checks before it
 * starts, and the capture and reversal of what was authorised. Each call to the acquirer waits on
 * doneExecution until its callback has answered.
 */
abstract class BaseTransactionProvider(
    context: Context,
    @JvmField protected val transactionObject: TransactionObject,
    @JvmField protected val userModel: UserModel,
    @JvmField protected val useAdvancedHttp: Boolean
) : BaseAuthProvider(context, userModel) {

    abstract fun abortPayment(): Int?

    /**
     * The amount must be a positive number of cents; the transaction then belongs to the merchant.
     */
    protected fun runInternalsValidations() {
        if ((transactionObject.amount?.toLongOrNull() ?: 0L) <= 0L) {
            errorsList.add(ErrorsEnum.TRANS_INVALID_AMOUNT_ERROR)
            throw IllegalArgumentException("Invalid amount: ${transactionObject.amount}")
        }
        transactionObject.userModel = userModel
        transactionObject.saleAffiliationKey = userModel.saleAffiliationKey
        transactionObject.shortName = userModel.merchantName
    }

    protected fun getFormattedDateTime(format: SimpleDateFormat): String = format.format(Date())

    /** An authorisation is kept when the acquirer answered it. */
    protected fun mustPersistAuthorization(status: TransactionStatusEnum): Boolean =
        status == TransactionStatusEnum.APPROVED || status == TransactionStatusEnum.DECLINED

    /**
     * Without an approved capture the transaction ends as TECHNICAL_ERROR.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun captureTransaction() {
        val capture = Capture()
        doneExecution.reset()
        CaptureApi.get(useAdvancedHttp).capture(
            capture.fromTransactionObjectToCaptureApiRequest(transactionObject),
            { result, event -> capture.getOnCompleteProvider()(result!!, event!!) },
            { throwable, event -> capture.getOnErrorProvider()(throwable!!, event!!) },
            { event -> capture.getOnAbortProvider()(event!!) }
        )
        doneExecution.await()
        // Set only by an answer; an error or an abort leaves it unset.
        if (runCatching { responseCodeEnum }.getOrNull() != ResponseCodeEnum.Approved) {
            transactionObject.transactionStatus = TransactionStatusEnum.TECHNICAL_ERROR
        }
        transactionRepository!!.update(transactionObject)
    }

    @JvmOverloads
    fun reverseTransaction(reason: CancellationReason = CancellationReason.SUSPECTED_MALFUNCTION) {
        try {
            val reversion = Reversion()
            doneExecution.reset()
            ReversionApi.get(useAdvancedHttp).revert(
                reversion.fromTransactionObjectToReversionApiRequest(transactionObject, reason),
                reversion.getOnCompleteProvider(transactionObject),
                reversion.getOnErrorProvider(),
                reversion.getOnAbortProvider()
            )
            doneExecution.await()
            transactionRepository!!.createReversalRequiredIfNotExist(transactionObject)
            transactionRepository!!.reversalRequest(transactionObject)
            transactionRepository!!.update(transactionObject)
        } catch (exception: Exception) {
            throwableList.add(exception)
        }
    }

    fun reverseTransactionIfError() {
        if (transactionObject.transactionStatus.isTransactionError()) {
            reverseTransaction()
        }
    }
}
