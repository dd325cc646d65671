package br.com.calnolio.payment.domain.constants

object EmvTags {
    /**
     * The chip tags sent in an authorisation's ICC related data (ISO 8583 field 55).
     */
    @JvmField
    val STANDARD_EMV_TAGS_BYTE_55 = arrayOf(
        "5F2A", "5F34", "82", "84", "95", "9A", "9C", "9F02", "9F03", "9F09", "9F10",
        "9F1A", "9F1E", "9F26", "9F27", "9F33", "9F34", "9F35", "9F36", "9F37", "9F41"
    )
}
