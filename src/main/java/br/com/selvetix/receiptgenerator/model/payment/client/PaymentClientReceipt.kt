package br.com.selvetix.receiptgenerator.model.payment.client

import android.graphics.Bitmap
import br.com.selvetix.receiptgenerator.model.common.DccInformation
import br.com.selvetix.receiptgenerator.model.payment.PaymentClientCard
import br.com.selvetix.receiptgenerator.model.payment.PaymentClientCompany
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.util.Date

/**
 * This data class represents the data necessary for the generate a client receipt
 */
data class PaymentClientReceipt(
    val card: PaymentClientCard,
    val company: PaymentClientCompany,
    val transaction: PaymentClientTransaction,
    val dccInformation: DccInformation? = null,
    val device: Device,
    val date: Date = Date(),
    val useSignature: Boolean, //Indicates if the receipt should have a space for signature
    val isEnlarged: Boolean,
    val logo: Bitmap? = null // Client logo
)
