/*
 * Adapts the printer service's OnPrintListener binder callbacks to Kotlin lambdas registered
 * through error and finish, and an event with no lambda registered is ignored.
 */
package br.com.calnolio.selvetix.hal.landi.printer

import com.brirara.apiservice.aidl.printer.OnPrintListener

internal class PrintListener : OnPrintListener.Stub() {

    private var error: ((Int) -> Unit)? = null
    private var finish: (() -> Unit)? = null

    fun error(func: (Int) -> Unit) {
        error = func
    }

    fun finish(func: () -> Unit) {
        finish = func
    }

    /**
     * Passes the service's error code through to the registered lambda unchanged.
     */
    override fun onError(code: Int) {
        error?.invoke(code)
    }

    override fun onFinish() {
        finish?.invoke()
    }
}
