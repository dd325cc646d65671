/*
 * Holds the merchant id and pin pad details handed to the confirmation tags.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.request

import br.com.calnolio.sdk.android.activation.domain.model.api.request.PinPadInfo

data class Confirmation(
    val merchantId: String,
    val pinPadInfo: PinPadInfo
)
