package br.com.calnolio.payment.domain.exception

import br.com.calnolio.payment.domain.datamodel.Result

/**
 * A payment-layer failure: code names the family (-1 PED, -2 transaction, -3 EMV, -4 card,
 * -5 printer...) and categoryCode the detail. A bare message carries -99/-99.
 */
open class PalException : Exception {

    val code: Int
    val categoryCode: Int

    constructor(message: String?) : this(UNKNOWN_CODE, UNKNOWN_CODE, message)

    constructor(code: Int, categoryCode: Int) : this(code, categoryCode, null)

    constructor(code: Int, categoryCode: Int, message: String?) : super(message) {
        this.code = code
        this.categoryCode = categoryCode
    }

    constructor(res: Result?) : this(
        res?.resultCode ?: UNKNOWN_CODE,
        res?.categoryCode ?: UNKNOWN_CODE,
        res?.message
    )

    fun toResult(): Result = Result.builder()
        .resultCode(code)
        .categoryCode(categoryCode)
        .message(message)
        .build()

    companion object {
        const val UNKNOWN_CODE = -99
    }
}
