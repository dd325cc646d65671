/*
 * Levels of print darkness a printer may be set to.
 */
package br.com.calnolio.selvetix.hal.api.printer

enum class DarknessLevel {
    LOW,
    MEDIUM,
    HIGH
}
