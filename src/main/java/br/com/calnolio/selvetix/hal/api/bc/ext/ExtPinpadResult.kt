/*
 * Checks a PinpadResult's code and tags any failure with the result's own command.
 */
package br.com.calnolio.selvetix.hal.api.bc.ext

import br.com.calnolio.selvetix.hal.api.bc.PinpadResult

fun PinpadResult.throwPalExceptionIfNotOK() = also {
    resultCode.throwPalExceptionIfNotOK(command)
}
