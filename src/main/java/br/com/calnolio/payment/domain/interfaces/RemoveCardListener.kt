/*
 * Adds no-card and Throwable error reports to InternalFlow's removal callbacks.
 */
package br.com.calnolio.payment.domain.interfaces

interface RemoveCardListener : InternalFlow.RemoveCardListener {
    fun noCardInserted()

    fun onError(throwable: Throwable)
}
