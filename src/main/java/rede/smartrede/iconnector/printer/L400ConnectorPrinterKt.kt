/*
 * Printer connector constants: fallback error text, the speed set before each job, and the lines
 * fed after a bitmap.
 */
@file:JvmName("L400ConnectorPrinterKt")

package rede.smartrede.iconnector.printer

import androidx.annotation.VisibleForTesting

@VisibleForTesting
internal const val DEFAULT_ERROR_MSG = "Error during print"

@VisibleForTesting
internal const val PRINTER_SPEED = 6

@VisibleForTesting
internal const val SPACE_AFTER_PRINT = 4
