/*
 * Describes an activation request: a stone code plus the pin pad's identifying details.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.request

interface Activation {
  val stoneCode: String
  val pinPadInfo: PinPadInfo
}
