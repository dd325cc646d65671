package br.com.calnolio.pay.core.callbacks.paymentflowlistener

import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.interfaces.PaymentFlowListener

import g7.f
import g7.g0_2

class OnResultExecutor(private val paymentFlowListener: PaymentFlowListener) {

    fun execute(result: Result) {
        // The listener is called from the block given to f.e, not directly by execute.
        f.e(g0_2.b()) {
            paymentFlowListener.onResult(result)
        }
    }
}
