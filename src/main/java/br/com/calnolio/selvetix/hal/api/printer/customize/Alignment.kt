/*
 * Horizontal alignment of a printed line; StonePrinter sends its ordinal to the module.
 */
package br.com.calnolio.selvetix.hal.api.printer.customize

enum class Alignment {
    LEFT,
    CENTER,
    RIGHT
}
