/*
 * Groups per-brand breakdown entries under one title for a detailed report.
 */
package br.com.selvetix.receiptgenerator.model.report

data class DetailedReport(
    val title: String,
    val detailedReportByBrand: List<DetailedReportByBrand>
)
