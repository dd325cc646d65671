/*
 * Bundles the card, establishment company, cancellation transaction and device needed for an
 * establishment-side cancellation receipt; the date defaults to construction time.
 */
package br.com.selvetix.receiptgenerator.model.cancel.establishment

import android.graphics.Bitmap

import br.com.selvetix.receiptgenerator.model.common.Card
import br.com.selvetix.receiptgenerator.model.common.EstablishmentCompany
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device

import java.util.Date

/**
 * applicationIdentifier and authorizationResponseCryptogram have no defaults, so callers must pass
 * them explicitly, even when null.
 */
data class CancelEstablishmentReceipt(
    val card: Card,
    val company: EstablishmentCompany,
    val transaction: CancelEstablishmentTransaction,
    val device: Device,
    val date: Date = Date(),
    val logo: Bitmap? = null,
    val applicationIdentifier: String?,
    val authorizationResponseCryptogram: String?,
    val isCardPrePaid: Boolean? = null
)
