package br.com.calnolio.payment.domain.datamodel

/**
 * A card brand and the EMV tags it adds to the chip data: extraIccRelatedTags for every chip read,
 * extraPiccRelatedTags for contactless ones.
 */
data class BrandData(
    val brandName: String,
    val extraIccRelatedTags: Array<String>? = null,
    val extraPiccRelatedTags: Array<String>? = null
)
