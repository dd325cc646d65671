/*
 * Describes one brand's report line: counts are Long, amounts are preformatted strings, and the
 * cancellation fields may be null.
 */
package br.com.calnolio.sdk.android.owl.domain.model.report

data class DomainDetailedReportByBrand(
    val typeLabel: String,
    val detailedType: String,
    val authorizedNumber: Long,
    val authorizedAmount: String,
    val canceledNumber: Long?,
    val canceledAmount: String?,
    val totalApproved: String
)
