/*
 * Single-method interface that receives the PinpadResult from callback-based Pinpad methods.
 */
package br.com.calnolio.selvetix.hal.api.bc

interface PinpadResultCallback {
	fun onPinpadResult(pinpadResult: PinpadResult)
}
