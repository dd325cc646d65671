/*
 * Maps SDK card brands to and from the integer brand codes used by the data container.
 */
package stone.utils.datacontainermapper

import stone.application.enums.CardBrandEnum

/**
 * Codes are not sequential, e.g. AMEX is 12 and VERDECARD is 16. UNKNOWN and any unlisted brand
 * map to 0.
 */
internal fun CardBrandEnum.toDataContainerCardBrand(): Int {
    return when (this) {
        CardBrandEnum.AMEX -> 12
        CardBrandEnum.MASTERCARD -> 1
        CardBrandEnum.VISA -> 2
        CardBrandEnum.TICKET -> 3
        CardBrandEnum.VR -> 4
        CardBrandEnum.ELO -> 5
        CardBrandEnum.ALELO -> 6
        CardBrandEnum.SODEXO -> 7
        CardBrandEnum.HIPERCARD -> 8
        CardBrandEnum.HIPER -> 9
        CardBrandEnum.COOPER -> 10
        CardBrandEnum.SENFF -> 11
        CardBrandEnum.VERDECARD -> 16
        CardBrandEnum.DINERS_CLUB -> 21
        CardBrandEnum.EN_ROUTE -> 22
        else -> 0
    }
}

/**
 * Inverse of toDataContainerCardBrand for the fifteen listed codes. Zero and any other value give
 * UNKNOWN, so a brand that was sent as 0 comes back as UNKNOWN.
 */
internal fun Int.toSdkCardBrand(): CardBrandEnum {
    return when (this) {
        12 -> CardBrandEnum.AMEX
        1 -> CardBrandEnum.MASTERCARD
        2 -> CardBrandEnum.VISA
        3 -> CardBrandEnum.TICKET
        4 -> CardBrandEnum.VR
        5 -> CardBrandEnum.ELO
        6 -> CardBrandEnum.ALELO
        7 -> CardBrandEnum.SODEXO
        8 -> CardBrandEnum.HIPERCARD
        9 -> CardBrandEnum.HIPER
        10 -> CardBrandEnum.COOPER
        11 -> CardBrandEnum.SENFF
        16 -> CardBrandEnum.VERDECARD
        21 -> CardBrandEnum.DINERS_CLUB
        22 -> CardBrandEnum.EN_ROUTE
        else -> CardBrandEnum.UNKNOWN
    }
}
