/*
 * Holds a report's per-brand rows split by payment type, with every list nullable.
 * emptyTransaction carries the text the mapper returns when all six lists are null or empty.
 */
package br.com.calnolio.sdk.android.owl.domain.model.report

data class DefaultGroupType(
    val emptyTransaction: String?,
    val creditReportDetailedByBrand: List<DomainDetailedReportByBrand>?,
    val debitReportDetailedByBrand: List<DomainDetailedReportByBrand>?,
    val voucherReportDetailedByBrand: List<DomainDetailedReportByBrand>?,
    val qrCodeReportByBrand: List<DomainDetailedReportByBrand>?,
    val pixReportByBrand: List<DomainDetailedReportByBrand>?,
    val prepaidReportByBrand: List<DomainDetailedReportByBrand>?
)
