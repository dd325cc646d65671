/*
 * Describes the PIN pad device by manufacturer, model, serial and version.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request

interface ApiPinPadInfo {
    val manufacturer: String
    val model: String
    val serialNumber: String
    val versionNumber: String
}
