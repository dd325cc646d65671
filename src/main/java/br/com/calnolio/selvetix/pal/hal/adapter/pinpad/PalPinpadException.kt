/*
 * Defines an open pinpad-specific PalException whose constructors forward unchanged to
 * PalException: message only, code and category, both plus a message, or a Result.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad

import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException

open class PalPinpadException : PalException {

    constructor(message: String?) : super(message)

    constructor(code: Int, categoryCode: Int) : super(code, categoryCode)
    constructor(code: Int, categoryCode: Int, message: String?) : super(
        code,
        categoryCode,
        message
    )

    constructor(res: Result?) : super(res)
}
