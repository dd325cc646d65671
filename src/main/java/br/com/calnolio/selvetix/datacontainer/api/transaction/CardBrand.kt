package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * A map containing all the brands names related to their IDs.
 */
val cardBrandMap : Map<Int, String> = mapOf(
         CardBrands.UNKNOWN to CardBrandNames.OUTROS
        , CardBrands.MASTERCARD to CardBrandNames.MASTERCARD
        , CardBrands.VISA to CardBrandNames.VISA
        , CardBrands.TICKET to CardBrandNames.TICKET
        , CardBrands.VR to CardBrandNames.VR
        , CardBrands.ELO to CardBrandNames.ELO
        , CardBrands.ALELO to CardBrandNames.ALELO
        , CardBrands.SODEXO to CardBrandNames.SODEXO
        , CardBrands.HIPERCARD to CardBrandNames.HIPERCARD
        , CardBrands.HIPER to CardBrandNames.HIPER
        , CardBrands.COOPER to CardBrandNames.COOPER
        , CardBrands.SENFF to CardBrandNames.SENFF
        , CardBrands.AMEX to CardBrandNames.AMEX
        , CardBrands.GREENCARD to CardBrandNames.GREENCARD
        , CardBrands.VEROCARD to CardBrandNames.VEROCARD
        , CardBrands.VALECARD to CardBrandNames.VALECARD
        , CardBrands.VERDECARD to CardBrandNames.VERDECARD
        , CardBrands.CABAL to CardBrandNames.CABAL
        , CardBrands.UP_BRASIL to CardBrandNames.UP_BRASIL
        , CardBrands.SOROCRED to CardBrandNames.SOROCRED
        , CardBrands.BANESCARD to CardBrandNames.BANESCARD
        , CardBrands.DINERS to CardBrandNames.DINERS
        , CardBrands.EN_ROUTE to CardBrandNames.EN_ROUTE
)
