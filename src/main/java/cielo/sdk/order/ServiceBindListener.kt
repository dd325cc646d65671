/*
 * Callback reporting whether binding to a service succeeded, ended or failed.
 */
package cielo.sdk.order

interface ServiceBindListener {
    fun onServiceBound()
    fun onServiceUnbound()
    fun onServiceBoundError(error: Throwable)
}
