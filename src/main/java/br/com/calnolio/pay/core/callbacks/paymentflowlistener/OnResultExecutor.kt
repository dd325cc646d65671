package br.com.calnolio.pay.core.callbacks.paymentflowlistener

import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class OnResultExecutor(private val paymentFlowListener: PaymentFlowListener) {

    fun execute(result: Result) {
        // The listener is called from the block given to runBlocking, not directly by execute.
        runBlocking(Dispatchers.IO) {
            paymentFlowListener.onResult(result)
        }
    }
}
