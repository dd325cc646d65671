package stone.application.enums

/**
 * How the card was read. Stored by ordinal, so new modes go at the end.
 */
enum class EntryMode {
    UNKNOWN,
    MAGNETIC_STRIPE,
    CHIP_N_PIN,
    CONTACTLESS,
    CONTACTLESS_MAG,
    QRCODE
}
