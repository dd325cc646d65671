/*
 * Runs a listener block synchronously inside runBlocking and publishes that coroutine's scope
 * through currentCoroutineScope while the block runs.
 */
@file:JvmName("PaymentQRCodeFlowListenerKt")

package br.com.calnolio.payment.domain.paymentflow.qrcode.listener

import br.com.calnolio.payment.domain.interfaces.InternalFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import org.slf4j.LoggerFactory

val logger: Logger = LoggerFactory.getLogger(PaymentQRCodeFlowListener::class.java)

var currentCoroutineScope: CoroutineScope? = null

fun <R> InternalFlow.InternalPaymentFlowListener.runCancellableListener(
    block: InternalFlow.InternalPaymentFlowListener.() -> R
): R = runBlocking {
    logger.trace("runCancellableListener - init")
    // Set before the block runs and never cleared here, so after return it still holds the last
    // scope.
    currentCoroutineScope = this
    block(this@runCancellableListener).apply {
        logger.trace("runCancellableListener - end")
    }
}
