/*
 * Builds the report printout as an ordered list of views: one consolidated summary page, then one
 * page per brand entry of every detailed section, then a shared footer. Each page is inflated
 * through PrintViewHelper and filled by the report view helpers. Afterwards updateOrgFields walks
 * all the pages and applies the organization's logo, logo size and footer text wherever those
 * views exist.
 */
package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt.ReportPrintReceipt
import br.com.selvetix.receiptgenerator.model.report.DetailedReportByBrand
import br.com.selvetix.receiptgenerator.model.report.Report
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.report.PrintConsolidatedReportView
import br.com.selvetix.receiptgenerator.view.report.PrintDetailedReportView
import br.com.calnolio.selvetix.config.helper.OrganizationProperties
import br.com.calnolio.selvetix.config.helper.SelveTixProperties

internal class ReportViewHelper : PrintViewContract {

    private fun generateConsolidatedView(context: Context, report: Report): View {
        // A null consolidated report selects the empty-report layout, yet setFields is still
        // called with the null value, so PrintConsolidatedReportView has to cope with both
        // layouts.
        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(
            context,
            if (report.consolidatedReport == null)
                R.layout.receipt_manager_report_empty else R.layout.receipt_manager_report_consolidated
        )
        PrintConsolidatedReportView.setFields(
            view,
            report.type,
            report.consolidatedReport,
            report.period,
            report.company,
            report.address,
            report.device,
            report.logo
        )
        return view
    }

    /**
     * Flattens the sections in order. For example, two sections with 3 and 2 brands give 5 views,
     * with the first section's three coming first.
     */
    private fun generateViewsToReportDetailed(context: Context, report: Report): List<View> {
        val list = mutableListOf<View>()
        report.detailedReport.forEach { detailedReport ->
            list.addAll(
                generateViewsToReportDetailedByBrand(
                    detailedReport.detailedReportByBrand,
                    detailedReport.title,
                    context
                )
            )
        }
        return list
    }

    private fun generateViewsToReportDetailedByBrand(
        list: List<DetailedReportByBrand>,
        title: String,
        context: Context
    ): List<View> {
        // Only the first brand of each section passes true. For example, indexes 0, 1 and 2 pass
        // true, false and false, so the flag is set once per section.
        return list.mapIndexed { index, detailedReportByBrand ->
            val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(
                context,
                R.layout.receipt_manager_report_detailed
            )
            PrintDetailedReportView.setFields(
                view,
                title,
                detailedReportByBrand,
                index == 0
            )
            view
        }
    }

    private fun updateOrgFields(
        context: Context,
        list: List<View>
    ) {
        // The organization properties are created on each call and look up resources by name
        // through the context.
        val organizationProperties: SelveTixProperties = OrganizationProperties(context)
        try {
            // map is used only for its side effects, and the returned list is discarded. Views
            // without a logo or footer id are skipped by the ?. lookups.
            list.map { view ->
                view.findViewById<ImageView>(R.id.orgLogoImageView)?.let {
                    it.setImageDrawable(
                        organizationProperties.getDrawableResource(
                            "ic_receipt_org_logo"
                        )
                    )
                }
                // The dimension values are truncated by toInt before being set on the existing
                // layout params, so 48.7 becomes 48.
                view.findViewById<ImageView>(R.id.orgLogoImageView)?.layoutParams?.let {
                    it.height = organizationProperties.getDimensionResource(
                        "receipt_org_logo_height"
                    ).toInt()
                }
                view.findViewById<ImageView>(R.id.orgLogoImageView)?.layoutParams?.let {
                    it.width = organizationProperties.getDimensionResource(
                        "receipt_org_logo_width"
                    ).toInt()
                }
                view.findViewById<TextView>(R.id.footerTextView)?.let {
                    it.text = organizationProperties.getStringResource(
                        "receipt_manager_report_msg_footer"
                    )
                }
                view
            }
        } catch (e: Resources.NotFoundException) {
            println("Config App not found")
        }
    }

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {

        val report = (printTypeReceipt as ReportPrintReceipt).report
        val list = mutableListOf<View>()

        // The order here is the print order: summary, detailed pages, then footer. The footer is
        // in the list so that updateOrgFields can set its text.
        list.add(generateConsolidatedView(context, report))
        list.addAll(generateViewsToReportDetailed(context, report))
        list.add(
            PrintViewHelper.inflateViewBaseOnMeasureSpec(
                context,
                R.layout.receipt_manager_report_footer
            )
        )
        updateOrgFields(context, list)
        return list
    }
}
