/*
 * Treats any nonzero Int status, negative included, as failure and throws it as a PinpadException
 * tagged with a command code.
 */
package br.com.calnolio.selvetix.hal.api.bc.ext

import br.com.calnolio.selvetix.hal.api.bc.PinpadResult
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException

internal fun Int.isNotOK() = this != 0

internal fun Int.throwPalExceptionIfNotOK(cmd: String) = also {
    if (isNotOK()) throw PinpadException(PinpadResult(cmd, this))
}
