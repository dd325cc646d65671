/*
 * Collects shared string key constants. Several values differ from their constant names, such as
 * KEY_PIN_BYPASS_ENABLED mapping to "BYPASS_ALLOWED", so lookups must go through the constant.
 */
package br.com.calnolio.selvetix.hal.api

object Properties {

    const val KEY_PIN_ACTIVITY_WITH_PHYSICAL_KEYBOARD = "KEY_PIN_ACTIVITY_WITH_PHYSICAL_KEYBOARD"

    const val PRINTER_INTENSITY = "PRINTER_INTENSITY"

    /**
     * Used to control if current ped is allowing pin bypass
     */
    const val KEY_PIN_BYPASS_ENABLED = "BYPASS_ALLOWED"

    const val KEY_CONTEXT = "KEY_CONTEXT"

    const val KEY_SUNMI_KEYMAP = "KEY_SUNMI_KEYMAP"

    /**
     * These four values are lowercase, unlike the uppercase keys above.
     */
    const val RESULTS_KEY = "results_key"
    const val RESULTS_FILE_KEY = "results_file_key"
    const val TARGET_RESULT_KEY = "target_result_key"
    const val RESULTS_EXT_FILE_KEY = "results_external_file_key"

}
