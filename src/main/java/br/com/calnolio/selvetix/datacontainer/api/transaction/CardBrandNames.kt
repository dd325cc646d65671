/*
 * Lists the brand names as string constants that cardBrandMap pairs with the numeric ids in
 * CardBrands.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * CardBrandNames - A list of brand's names.
 */
object CardBrandNames {

    /**
     * OUTROS is the name cardBrandMap gives to the UNKNOWN brand id 0.
     */
    const val OUTROS = "OUTROS"
    const val MASTERCARD = "MASTERCARD"
    const val VISA = "VISA"
    const val TICKET = "TICKET"
    const val VR = "VR"
    const val ELO = "ELO"
    const val ALELO = "ALELO"
    const val SODEXO = "SODEXO"
    const val HIPERCARD = "HIPERCARD"
    const val HIPER = "HIPER"
    const val COOPER = "COOPER"
    const val SENFF = "SENFF"
    const val AMEX = "AMEX"
    const val GREENCARD = "GREENCARD"
    const val VEROCARD = "VEROCARD"
    const val VALECARD = "VALECARD"
    const val VERDECARD = "VERDECARD"
    const val CABAL = "CABAL"
    /**
     * Named UP_BRASIL but holding the shorter value UP, which cardBrandMap returns for id 18.
     */
    const val UP_BRASIL = "UP"
    const val SOROCRED = "SOROCRED"
    const val BANESCARD = "BANESCARD"
    const val DINERS = "DINERS"
    const val EN_ROUTE = "EN_ROUTE"
}
