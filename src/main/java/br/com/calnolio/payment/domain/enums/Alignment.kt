/*
 * Three horizontal alignment choices, in left-to-right order.
 */
package br.com.calnolio.payment.domain.enums

enum class Alignment {
    LEFT,
    CENTER,
    RIGHT
}
