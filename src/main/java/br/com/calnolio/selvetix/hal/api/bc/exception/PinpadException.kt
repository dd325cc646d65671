/*
 * Carries a failed PinpadResult as an exception and names it in the message.
 */
package br.com.calnolio.selvetix.hal.api.bc.exception

import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

class PinpadException(val result: PinpadResult) : Exception("Exception with $result")
