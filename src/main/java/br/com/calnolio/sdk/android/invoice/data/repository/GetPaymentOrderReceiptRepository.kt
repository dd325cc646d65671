/*
 * Polls a payment order's status over the injected Http transport until it reaches a final state,
 * a deadline passes or the caller aborts. getPaymentOrderReceipt resets the flags, arms a
 * TimerTask deadline and starts requestPolling. Each response goes to handleOnComplete, which
 * either polls again or stops; transport errors go to handleOnError, which sleeps and retries. The
 * aborted and timeout flags, waiting and timer belong to the instance, so every poll started on
 * one instance shares them, and every callback gets the SendEvent values from all requests so far,
 * in request order.
 */
package br.com.calnolio.sdk.android.invoice.data.repository

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException
import br.com.calnolio.sdk.android.infrastructure.http.response.HttpStatusCodeException
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.invoice.data.domain.response.GetPaymentOrderReceiptResponse
import br.com.calnolio.sdk.android.invoice.domain.exception.ExpiredException
import br.com.calnolio.sdk.android.invoice.domain.exception.FailedException
import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class GetPaymentOrderReceiptRepository(
        private val http: Http,
        private val gson: Gson,
        private val idProvider: AtomicReference<String>) {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("GetPaymentOrderReceiptRepository")

        const val QUERY_CURRENT_STATUS = "current_status"
        const val HEADER_AUTHORIZATION_KEY = "Authorization"

        /**
         * Deadline for the whole poll. With the default 5000 ms retry wait, a run of transport
         * errors alone allows at most 120000 / 5000 = 24 sleeps before the deadline fires.
         */
        const val BUSINESS_TIMEOUT = 120L * 1000 // 2 minutes
        const val BUSINESS_WAIT_TIMER = 5L * 1000 // 5 seconds
    }

    /**
     * Set only by the deadline task, so the wrapped onAbort in getPaymentOrderReceipt can tell an
     * expiry from a caller's abort.
     */
    private var timeout = false
    /**
     * Once true, requestPolling sends nothing more and reports an abort instead; cleared at the
     * start of each getPaymentOrderReceipt.
     */
    private var aborted = false
    /**
     * Milliseconds slept before a retry after a transport error; non-final successful responses
     * are polled again without this wait.
     */
    private var waiting = BUSINESS_WAIT_TIMER

    /**
     * Deadline task set by getPaymentOrderReceipt; handleOnComplete only runs after that
     * assignment, so it cancels without the isInitialized check abort() needs.
     */
    lateinit var timer: TimerTask

    /**
     * Handles one HTTP response for the poll sent with previousStatus. A non-success status, bad
     * JSON or an unexpected state cancels the deadline and goes to onError; a final state cancels
     * it and is reported once.
     */
    private fun handleOnComplete(
            previousStatus: TransactionStatusEnum,
            authorization: String,
            response: Response,
            onChange: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
            onComplete: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
            onAbort: (List<SendEvent>) -> Unit,
            onError: (Throwable, List<SendEvent>) -> Unit,
            events: List<SendEvent>) {
        if (response.isSuccessful) {
            try {
                val paymentOrderReceiptResponse =
                        gson.fromJson(response.contentString, GetPaymentOrderReceiptResponse::class.java)

                // CREATED and RESERVED keep polling with the new status as current_status; PAID,
                // REFUSED and REFUNDED end in onComplete; EXPIRED and FAILED end in onError with a
                // domain exception.
                when (paymentOrderReceiptResponse.status) {
                    TransactionStatusEnum.CREATED, TransactionStatusEnum.RESERVED -> {
                        // Only report when there is a status change and continue polling
                        if (paymentOrderReceiptResponse.status != previousStatus) {
                            onChange(paymentOrderReceiptResponse, events)
                        }

                        // Polls again at once, passing the accumulated events so the next callback
                        // also sees this request's event.
                        requestPolling(paymentOrderReceiptResponse.status, authorization, onChange, onComplete, onAbort, onError, events)
                    }
                    TransactionStatusEnum.PAID, TransactionStatusEnum.REFUSED, TransactionStatusEnum.REFUNDED -> {
                        timer.cancel()

                        // Report and exit
                        onComplete(paymentOrderReceiptResponse, events)
                    }
                    TransactionStatusEnum.EXPIRED -> {
                        timer.cancel()

                        onError(ExpiredException(paymentOrderReceiptResponse.expiresAt), events)
                    }
                    TransactionStatusEnum.FAILED -> {
                        timer.cancel()

                        onError(FailedException(paymentOrderReceiptResponse.cardPayment?.message), events)
                    }
                    else -> {
                        // Caught by the IllegalArgumentException handler below, so any other
                        // status reaches onError as an invalid message carrying the raw body.
                        throw IllegalArgumentException("Invalid value for this state!")
                    }
                }
            } catch (ex: NullPointerException) {
                // A null parse result, which Gson gives for empty content, fails when its status
                // is read and ends here, reported like an unknown state.
                timer.cancel()

                onError(IllegalArgumentException("Message was invalid! ${response.contentString}"), events)
            } catch (ex: IllegalArgumentException) {
                timer.cancel()

                onError(IllegalArgumentException("Message was invalid! ${response.contentString}"), events)
            } catch (ex: JsonSyntaxException) {
                timer.cancel()

                onError(ex, events)
            }
        } else {
            // Any non-successful HTTP status stops polling and is passed to onError wrapped in
            // HttpStatusCodeException.
            timer.cancel()

            onError(HttpStatusCodeException(response.status), events)
        }
    }

    /**
     * Retries after a transport error by blocking the current thread for waiting ms, then
     * resending with the same status. There is no retry count; only a response with a final state,
     * or the abort from the deadline or a caller, ends the loop. An interrupt during the sleep
     * becomes onAbort with the events so far.
     */
    private fun handleOnError(
            throwable: Throwable,
            status: TransactionStatusEnum,
            authorization: String,
            onChange: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
            onComplete: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
            onAbort: (List<SendEvent>) -> Unit,
            onError: (Throwable, List<SendEvent>) -> Unit,
            events: List<SendEvent>
    ) {
        try {
            logger.debug("throwable = {}, wait {}ms to polling", throwable, waiting)

            Thread.sleep(waiting)

            requestPolling(status, authorization, onChange, onComplete, onAbort, onError, events)
        } catch (e: InterruptedException) {
            logger.error("Thread was interrupted, handling abort")

            onAbort(events)
        }
    }

    private fun requestPolling(
            status: TransactionStatusEnum,
            authorization: String,
            onChange: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
            onComplete: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
            onAbort: (List<SendEvent>) -> Unit,
            onError: (Throwable, List<SendEvent>) -> Unit,
            events: List<SendEvent> = emptyList()) {
        // Each of the transport's three outcomes gets the transport's event appended to events;
        // events defaults to empty only for the first request.
        if (!aborted) {
            http.send(
                    queries = mapOf(QUERY_CURRENT_STATUS to status.name),
                    headers = mapOf(HEADER_AUTHORIZATION_KEY to authorization),
                    onComplete = { response, event ->
                        handleOnComplete(
                                previousStatus = status,
                                response = response,
                                authorization = authorization,
                                onChange = onChange,
                                onComplete = onComplete,
                                onAbort = onAbort,
                                onError = onError,
                                events = events + event)
                    },
                    onError = { throwable, event ->
                        handleOnError(
                                throwable = throwable,
                                status = status,
                                authorization = authorization,
                                onChange = onChange,
                                onComplete = onComplete,
                                onAbort = onAbort,
                                onError = onError,
                                events = events + event)
                    },
                    onAbort = { event ->
                        onAbort(events + event)
                    })
        } else {
            // Reached when a retry or a repeat poll comes after abort(); onAbort here is the
            // wrapper from getPaymentOrderReceipt, so a deadline expiry still surfaces as an
            // error.
            logger.debug("Trying to poll on aborted operation, aborting...")

            onAbort(events)

            logger.debug("Aborted")
        }
    }

    /**
     * Marks the poll aborted so no further request is sent, cancels the deadline if one was armed
     * and disconnects the transport; the deadline task also calls it.
     */
    fun abort() {
        logger.trace("abort()")

        aborted = true

        if (::timer.isInitialized) {
            timer.cancel()
        }

        http.disconnect()

        logger.trace("abort")
    }

    fun getPaymentOrderReceipt(
            authorization: String,
            transactionId: String,
            onChange: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
            onComplete: (GetPaymentOrderReceiptResponse, List<SendEvent>) -> Unit,
            onAbort: (List<SendEvent>) -> Unit,
            onError: (Throwable, List<SendEvent>) -> Unit,
            timeout: Long = BUSINESS_TIMEOUT,
            waiting: Long = BUSINESS_WAIT_TIMER) {
        logger.trace("getPaymentOrderReceipt(authorization = <hidden>, transactionId = {}, onChange = {}, onComplete = {}, onError = {})",
                transactionId, onChange, onComplete, onError)

        // Clears flags left by an earlier run, so the instance can be used again after an abort or
        // a deadline.
        aborted = false
        this.timeout = false

        // Stores the transaction id in the shared reference; this class never puts it into a
        // request itself.
        idProvider.set(transactionId)

        this.waiting = waiting

        // Arms the deadline on a new Timer: after timeout ms it flags the expiry and aborts,
        // unless a final state has already cancelled the task.
        timer = object : TimerTask() {
            override fun run() {
                this@GetPaymentOrderReceiptRepository.timeout = true

                abort()
            }
        }.also { timeoutTimer ->
            Timer().also { timer ->
                timer.schedule(timeoutTimer, timeout)
            }
        }

        // The first request states CREATED as the known status, so a first response that is still
        // CREATED raises no onChange.
        requestPolling(
                status = TransactionStatusEnum.CREATED,
                authorization = authorization,
                onChange = onChange,
                onComplete = onComplete,
                onAbort = { events ->
                    if (this@GetPaymentOrderReceiptRepository.timeout) {
                        // After the deadline the abort is reported as onError with a ReadException
                        // wrapping "Timeout"; a caller's own abort() stays onAbort.
                        onError(ReadException(Exception("Timeout")), events)
                    } else {
                        onAbort(events)
                    }
                },
                onError = onError)

        logger.trace("getPaymentOrderReceipt")
    }
}
