/*
 * Enumerates report kinds, each paired with its title's string resource.
 */
package br.com.selvetix.receiptgenerator.model.report

import androidx.annotation.StringRes
import br.com.selvetix.receiptgenerator.R

/**
 * title holds a string resource ID, not text, so it must be resolved through Resources before
 * display.
 */
enum class ReportTypeEnum(@StringRes val title: Int) {
    CONSOLIDATED(R.string.receipt_manager_report_consolidated),
    DETAILED(R.string.receipt_manager_report_detailed),
    COMBINED(R.string.receipt_manager_report_combined),
    CLOSING(R.string.receipt_manager_report_closing),
    SALES_HISTORY(R.string.receipt_manager_report_sales_history)
}
