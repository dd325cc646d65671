/*
 * Enumerates the shipping types a ShippingConfig can carry; SENDGRID_HTML is the only constant.
 */
package br.com.calnolio.sdk.android.owl.domain.model

enum class ShippingType {
    SENDGRID_HTML,
}
