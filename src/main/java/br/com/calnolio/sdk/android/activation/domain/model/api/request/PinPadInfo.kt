/*
 * Identifies the pin pad in an activation request by manufacturer, serial number and model.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.request

interface PinPadInfo {
  val manufacturer: String
  val serialNumber: String
  val model: String
}
