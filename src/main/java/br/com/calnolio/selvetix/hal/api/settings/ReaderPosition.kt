package br.com.calnolio.selvetix.hal.api.settings

/**
 * Where a card reader sits on the equipment.
 */
enum class ReaderPosition {
    TOP,
    RIGHT,
    BOTTOM
}
