/*
 * Holds the data of one payment transaction, with a default for every field so a caller passes
 * only what differs.
 */
package br.com.calnolio.payment.domain.transaction

import br.com.calnolio.payment.domain.enums.TransTypeEnum
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * When date and time are not passed, they are formatted from datetime as yyMMdd and HHmmss, so
 * they match it.
 */
data class Transaction(
    val datetime: Date = Date(),
    var acquirerId: String = "16",
    var transactionType: String = TransTypeEnum.UNDEFINED.appType,
    var amount: Int = 0,
    val date: String = SimpleDateFormat("yyMMdd", Locale.US).format(datetime),
    val time: String = SimpleDateFormat("HHmmss", Locale.US).format(datetime),
    val timestamp: String = "0000000000",
    val filterSize: Int = 0,
    val filter: String = "",

    val contactlessEnabled: Int = 1
)
