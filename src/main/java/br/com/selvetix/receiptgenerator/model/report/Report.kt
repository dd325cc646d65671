/*
 * Bundles a report's data: optional consolidated totals, detailed sections, type, period, company,
 * device and an optional address.
 */
package br.com.selvetix.receiptgenerator.model.report

import android.graphics.Bitmap
import br.com.selvetix.receiptgenerator.model.common.Address
import br.com.selvetix.receiptgenerator.model.common.Company
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device

data class Report(
    val consolidatedReport: ConsolidatedReport?,
    val detailedReport: List<DetailedReport>,
    val type: ReportTypeEnum,
    val period: Period,
    val address: Address?,
    val company: Company,
    val device: Device,
    val logo: Bitmap? = null
)
