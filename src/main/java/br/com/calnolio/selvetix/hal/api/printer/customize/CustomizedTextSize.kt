package br.com.calnolio.selvetix.hal.api.printer.customize

/**
 * Font sizes named by how many columns fit on a line.
 */
enum class CustomizedTextSize {
    HUGE_10_COLUMNS,
    BIG_16_COLUMNS,
    MEDIUM_32_COLUMNS,
    SMALL_48_COLUMNS
}
