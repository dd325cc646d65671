/*
 * Settles transactions that the repository marks as candidates for cancellation, and runs on a
 * background worker. On the STONE gateway, QR code candidates probed fewer than ten times are
 * first probed for a payment order receipt, and each probe is recorded. After that, every
 * candidate that is not PIX or instant payment is sent to the reversion API. Each remote call
 * becomes blocking by resetting the shared doneExecution and waiting on it, so transactions are
 * handled one at a time. The returned flag is false if any step throws.
 */
package stone.providers

import android.content.Context

import br.com.calnolio.sdk.android.auth.revert.ReversionApi
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.invoice.domain.InvoiceApi
import br.com.calnolio.sdk.android.invoice.domain.WalletInfo
import br.com.calnolio.sdk.android.invoice.domain.exception.ExpiredException

import stone.application.enums.EntryMode
import stone.application.enums.ErrorsEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.PaymentOrderReceiptAdapter
import stone.exception.DeviceConnectionAbortedException
import stone.utils.pal.PalParseValues

class ReversalProvider(context: Context) : BaseAuthProvider(context) {

    // QR code probing is only available on the STONE gateway
    private val qrcodeApi: InvoiceApi? =
        if (SdkConfiguration.gateway == AcquirerGateway.STONE) {
            InvoiceApi.get(
                WalletInfo(
                    SdkConfiguration.securityKeys.qrcodeAuthorization,
                    SdkConfiguration.securityKeys.qrcodeProviderId
                )
            )
        } else {
            // With no API here, doInBackground skips the whole QR code probing step.
            null
        }

    override fun doInBackground(vararg params: Any?): Any {
        val isReady = super.doInBackground(*params) as Boolean

        // If the base setup is not ready, the current success value is returned and the repository
        // is never read.
        if (!isReady) {
            return success
        }

        try {
            val candidateTransactionsToCancel = transactionRepository!!.getCandidateTransactionsToCancel()

            // Success is set before any remote call, so errors reported through callbacks leave it
            // true; only a thrown exception turns it false.
            success = true

            if (qrcodeApi != null) {

                val qrCodeTransactionToCancel = candidateTransactionsToCancel
                    .filter { it.entryMode == EntryMode.QRCODE }

                // Transactions already probed 10 times or more are skipped
                val probeRequiredTransactions = qrCodeTransactionToCancel
                    .filter { transactionRepository!!.getProbeTryCount(it) < 10 }

                // With the limit of 10, a transaction probed 9 times is still probed here, and one
                // probed 10 times is skipped.
                probeRequiredTransactions.forEach {
                    doneExecution.reset()
                    qrcodeApi.probePaymentOrderReceipt(
                            it.acquirerTransactionKey,
                            { paymentOrderReceipt, _ ->
                                val transactionId = it.idFromBase
                                val transactionType = PalParseValues.parseToTransTypeEnum(it.typeOfTransaction)
                                // The adapter copies the receipt into the transaction object, and
                                // update below persists it.
                                PaymentOrderReceiptAdapter(transactionId, transactionType, paymentOrderReceipt).fill(it)
                                doneExecution.countDown()
                            },
                            { throwable, _ ->
                                if(throwable is ExpiredException) {
                                    // Only an expired order changes the status; other errors just
                                    // count down.
                                    it.transactionStatus = TransactionStatusEnum.DECLINED
                                }
                                doneExecution.countDown()
                            },
                            {
                                doneExecution.countDown()
                            }
                    )
                    // Blocks until one of the three callbacks counts down, so the repository
                    // writes below see any change the callback made.
                    doneExecution.await()
                    transactionRepository!!.createProbeRequiredIfNotExist(it)
                    transactionRepository!!.probeRequest(it)
                    transactionRepository!!.update(it)
                }
            }

            doneExecution.reset()

            // PIX and instant payment candidates are never reverted here, while other types are,
            // QR code ones included.
            candidateTransactionsToCancel
                    .filter {
                        (it.typeOfTransaction != TypeOfTransactionEnum.PIX
                                && it.typeOfTransaction != TypeOfTransactionEnum.INSTANT_PAYMENT)
                    }
                    .forEach {

                        val reversion = Reversion()

                        doneExecution.reset()
                        ReversionApi
                            .get(false)
                            .revert(reversion.fromTransactionObjectToReversionApiRequest(it),
                                    reversion.getOnCompleteProvider(it),
                                    reversion.getOnErrorProvider(),
                                    reversion.getOnAbortProvider())

                        // Waits on doneExecution before the reversal request is recorded and the
                        // transaction saved.
                        doneExecution.await()
                        transactionRepository!!.createReversalRequiredIfNotExist(it)
                        transactionRepository!!.reversalRequest(it)
                        transactionRepository!!.update(it)
                    }
        } catch (exception: DeviceConnectionAbortedException) {
            // A thrown exception ends the loop, so later candidates stay unprocessed in this run.
            errorsList.add(ErrorsEnum.PINPAD_CLOSED_CONNECTION)
            success = false
        } catch (exception: Exception) {
            exception.printStackTrace()
            success = false
        }

        return success
    }
}
