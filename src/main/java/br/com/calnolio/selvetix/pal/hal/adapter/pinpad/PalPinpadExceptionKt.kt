/*
 * Converts a HAL PinpadException into a domain exception by passing its result to ErrorMapper.
 */
@file:JvmName("PalPinpadExceptionKt")

package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.selvetix.hal.api.bc.exception.PinpadException

fun PinpadException.toPalException(): PalException {
    return ErrorMapper.map(this.result)
}
