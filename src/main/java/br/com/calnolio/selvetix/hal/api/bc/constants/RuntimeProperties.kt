/*
 * String keys grouped under PinLayout. Two of the values differ from their constant names.
 */
package br.com.calnolio.selvetix.hal.api.bc.constants

object RuntimeProperties {

    object PinLayout {

        const val KEY_PIN_KBD_LAYOUT_ID = "PIN_KBD_LAYOUT_ID"

        const val KEY_INGENICO_ACTIVITY_PIN = "KEY_INGENICO_ACTIVITY_PIN"

        const val KEY_SUNMI_LAYOUT_INFO = "LAYOUT_INFO"

    }
}
