/*
 * A read-only total and an interest check; implementers supply both.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction

interface ApiInstalment {
    val total: Int
    fun hasInterest(): Boolean
}
