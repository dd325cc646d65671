/*
 * Bundles the card, company, transaction and device for one establishment receipt, with flags for
 * signature use, enlargement and the installment disclaimer.
 */
package br.com.selvetix.receiptgenerator.model.payment.establishment

import android.graphics.Bitmap
import br.com.selvetix.receiptgenerator.model.payment.PaymentEstablishmentCompany
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.util.Date

/**
 * As a data class, its equality and copy cover every field. The date defaults to the moment of
 * construction, and logo and isCardPrePaid default to null.
 */
data class PaymentEstablishmentReceipt(
        val card: PaymentEstablishmentCard,
        val company: PaymentEstablishmentCompany,
        val transaction: PaymentEstablishmentTransaction,
        val device: Device,
        val date: Date = Date(),
        val useSignature : Boolean,
        val isEnlarged : Boolean,
        val logo: Bitmap? = null,
        val installmentDisclaimer: Boolean,
        val isCardPrePaid: Boolean? = null
)
