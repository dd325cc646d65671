/*
 * Gives each card brand a fixed integer id, numbered 0 through 22 in declaration order; these ids
 * are the keys of cardBrandMap, which turns an id such as 2 into the name VISA.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

object CardBrands{
    const val UNKNOWN = 0
    const val MASTERCARD = 1
    const val VISA = 2
    const val TICKET = 3
    const val VR = 4
    const val ELO = 5
    const val ALELO = 6
    const val SODEXO = 7
    const val HIPERCARD = 8
    const val HIPER = 9
    const val COOPER = 10
    const val SENFF = 11
    const val AMEX = 12
    const val GREENCARD = 13
    const val VEROCARD = 14
    const val VALECARD = 15
    const val VERDECARD = 16
    const val CABAL = 17
    const val UP_BRASIL = 18
    const val SOROCRED = 19
    const val BANESCARD = 20
    const val DINERS = 21
    const val EN_ROUTE = 22
}
