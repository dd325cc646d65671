/*
 * Bounds a report's date range with initial and final java.util.Date values.
 */
package br.com.selvetix.receiptgenerator.model.report

import java.util.Date

data class Period(
    val initial: Date,
    val final: Date
)
