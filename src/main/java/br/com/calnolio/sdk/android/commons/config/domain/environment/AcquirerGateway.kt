/*
 * Acquirer gateways selectable in SDK init; STONE is the default.
 */
package br.com.calnolio.sdk.android.commons.config.domain.environment

enum class AcquirerGateway {
    STONE,
    PAGARME
}
