package br.com.calnolio.selvetix.hal.api.settings

/**
 * What a configurable side button does.
 */
enum class CustomButtonAction {
    EMPTY,
    PRESS_TO_TALK,
    VOLUME_RAISE,
    VOLUME_LOWER
}
