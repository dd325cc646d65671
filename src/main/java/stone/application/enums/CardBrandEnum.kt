package stone.application.enums

/**
 * Card brands, UNKNOWN first, then in the order of the data container's brand codes. Stored by
 * ordinal, so new brands go at the end.
 */
enum class CardBrandEnum {
    UNKNOWN,
    MASTERCARD,
    VISA,
    TICKET,
    VR,
    ELO,
    ALELO,
    SODEXO,
    HIPERCARD,
    HIPER,
    COOPER,
    SENFF,
    AMEX,
    VERDECARD,
    DINERS_CLUB,
    EN_ROUTE
}
