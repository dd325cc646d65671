/*
 * Runs a cancellation as a background task. After the base checks, it requires the transaction to
 * be stored and APPROVED, calls CancellationApi and blocks on doneExecution until a callback
 * answers. Only an Approved answer marks it CANCELLED, dates it and passes it to the repository's
 * cancel; otherwise success is returned unchanged.
 */
package stone.providers

import android.content.Context
import br.com.calnolio.sdk.android.auth.cancel.domain.CancellationApi
import java.io.IOException
import stone.application.enums.ErrorsEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.xml.enums.ResponseCodeEnum
import stone.database.transaction.TransactionObject
import stone.utils.DateUtils

/**
 * Cancels an approved transaction that this terminal stored. When the acquirer approves the
 * cancellation, the transaction is stored as CANCELLED with its cancellation.
 */
class CancellationProvider(
    context: Context,
    private val transactionObject: TransactionObject
) : BaseAuthProvider(context) {

    override fun doInBackground(vararg params: Any?): Any? {
        // A false from the base checks ends the task before the database is read.
        if (!(super.doInBackground(*params) as Boolean)) {
            return success
        }
        try {
            if (!isTransactionInDatabase(transactionObject)) {
                errorsList.add(ErrorsEnum.TRANSACTION_NOT_FOUND)
                return success
            }
            // A transaction in any other status is refused here without contacting the acquirer.
            if (transactionObject.transactionStatus != TransactionStatusEnum.APPROVED) {
                errorsList.add(ErrorsEnum.INVALID_TRANSACTION_STATUS)
                return success
            }
            val cancellation = Cancellation()
            // Reset before the call so await waits for this call's callback, not one from an
            // earlier call.
            doneExecution.reset()
            CancellationApi.get().cancel(
                cancellation.fromTransactionObjectToCancellationApiRequest(transactionObject),
                cancellation.getOnCompleteProvider(),
                cancellation.getOnErrorProvider(),
                cancellation.getOnAbortProvider()
            )
            doneExecution.await()
            // Set only by an answer; an error or an abort leaves it unset.
            if (runCatching { responseCodeEnum }.getOrNull() == ResponseCodeEnum.Approved) {
                // Status and date are set first so the object handed to cancel already carries
                // them.
                transactionObject.transactionStatus = TransactionStatusEnum.CANCELLED
                transactionObject.cancellationDate = DateUtils().now()
                transactionRepository!!.cancel(transactionObject)
                success = true
            }
        } catch (exception: IOException) {
            errorsList.add(ErrorsEnum.CONNECTIVITY_ERROR)
            throwableList.add(exception)
        } catch (exception: Exception) {
            errorsList.add(ErrorsEnum.GENERIC_ERROR)
            throwableList.add(exception)
        }
        return success
    }
}
