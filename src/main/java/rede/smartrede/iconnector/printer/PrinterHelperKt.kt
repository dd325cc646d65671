/*
 * Retry delay and limit for PrinterHelper, plus the attempt counter that all calls share.
 */
@file:JvmName("PrinterHelperKt")

package rede.smartrede.iconnector.printer

import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal const val DELAY_TO_PRINTER_IS_READY = 1000L

internal const val MAX_ATTEMPTS_TO_PRINT = 3

internal var attemptsToPrint = 0
