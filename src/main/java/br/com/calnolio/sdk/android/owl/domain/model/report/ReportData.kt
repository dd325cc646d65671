/*
 * Holds one report's data as an immutable record: merchant identity and address text, serial and
 * version, start and end dates as strings, a default group, and transaction totals.
 */
package br.com.calnolio.sdk.android.owl.domain.model.report

/**
 * Counts are Long but amounts are String. The last seven properties are nullable, so callers must
 * handle absent cancellation and per-method totals.
 */
data class ReportData(
    val acquirerIssuedMerchantId: String,
    val affiliationKey: String,
    val city: String,
    val complement: String,
    val contactName: String,
    val country: String,
    val displayName: String,
    val email: String,
    val neighborhood: String,
    val number: String,
    val state: String,
    val street: String,
    val taxationIdentificationNumber: String,
    val taxationIdentificationType: String,
    val zipCode: String,
    val serial: String,
    val version: String,
    val startDate: String,
    val endDate: String,
    val defaultGroup: DefaultGroupType,
    val authorizedNumber: Long,
    val authorizedAmount: String,
    val totalApproved: String,
    val canceledNumber: Long?,
    val canceledAmount: String?,
    val totalCredit: String?,
    val totalDebit: String?,
    val totalVoucher: String?,
    val totalQrCode: String?,
    val totalPix: String?,
)
