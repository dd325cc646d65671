/*
 * Four text sizes, declared from largest to smallest.
 */
package br.com.calnolio.payment.domain.enums

enum class CustomizedTextSize {
    HUGE,
    BIG,
    MEDIUM,
    SMALL
}
