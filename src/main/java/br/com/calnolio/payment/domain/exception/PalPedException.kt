package br.com.calnolio.payment.domain.exception

/**
 * A PIN entry device failure: family -1 with the given category.
 */
open class PalPedException(categoryCode: Int) : PalException(-1, categoryCode)
