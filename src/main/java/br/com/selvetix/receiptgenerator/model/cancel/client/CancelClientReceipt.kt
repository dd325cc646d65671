/*
 * Groups the card, company, cancel transaction, device and optional DCC data that make up a client
 * cancellation receipt.
 */
package br.com.selvetix.receiptgenerator.model.cancel.client

import android.graphics.Bitmap
import br.com.selvetix.receiptgenerator.model.common.ClientCard
import br.com.selvetix.receiptgenerator.model.common.ClientCompany
import br.com.selvetix.receiptgenerator.model.common.DccInformation
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.util.Date

data class CancelClientReceipt(
    val card: ClientCard,
    val company: ClientCompany,
    val transaction: CancelClientTransaction,
    val dccInformation: DccInformation? = null,
    val device: Device,
    val date: Date = Date(),
    val logo: Bitmap? = null,
)
