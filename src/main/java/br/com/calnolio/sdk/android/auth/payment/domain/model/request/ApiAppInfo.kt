/*
 * Describes the app sending a payment request: name, package, version.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request

interface ApiAppInfo {
    val internalName: String
    val packageName: String
    val version: String
}
