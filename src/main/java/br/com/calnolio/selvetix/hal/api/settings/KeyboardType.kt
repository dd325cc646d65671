package br.com.calnolio.selvetix.hal.api.settings

/**
 * The physical keyboard of the equipment, if any.
 */
enum class KeyboardType {
    NONE,
    PINPAD
}
