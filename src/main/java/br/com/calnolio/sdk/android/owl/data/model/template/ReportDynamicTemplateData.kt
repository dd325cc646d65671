/*
 * Holds a report's merchant, address, device, period and totals values as a DynamicTemplateData,
 * and builds it from a domain ReportData. The factory copies every field by the same name. Only
 * defaultGroup is converted, through DefaultGroupDynamicTemplateMapper, into nested lists of
 * nullable values. Counts are Long and amounts are String, and the canceled and per-method totals
 * stay nullable.
 */
package br.com.calnolio.sdk.android.owl.data.model.template

import br.com.calnolio.sdk.android.owl.data.model.DynamicTemplateData
import br.com.calnolio.sdk.android.owl.domain.model.report.DefaultGroupDynamicTemplateMapper
import br.com.calnolio.sdk.android.owl.domain.model.report.ReportData

/**
 * All 30 properties are var, so a built instance can still be changed in place, and the data class
 * gives equals, hashCode and copy over every one of them.
 */
data class ReportDynamicTemplateData(
    var acquirerIssuedMerchantId: String,
    var affiliationKey: String,
    var city: String,
    var complement: String,
    var contactName: String,
    var country: String,
    var displayName: String,
    var email: String,
    var neighborhood: String,
    var number: String,
    var state: String,
    var street: String,
    var taxationIdentificationNumber: String,
    var taxationIdentificationType: String,
    var zipCode: String,
    var serial: String,
    var version: String,
    var startDate: String,
    var endDate: String,
    var defaultGroup: List<List<Any?>>,
    var authorizedNumber: Long,
    var authorizedAmount: String,
    var totalApproved: String,
    var canceledNumber: Long?,
    var canceledAmount: String?,
    var totalCredit: String?,
    var totalDebit: String?,
    var totalVoucher: String?,
    var totalQrCode: String?,
    var totalPix: String?
) : DynamicTemplateData() {

    companion object{
        /**
         * Inside with(reportData), each unqualified name on the right of an argument resolves to
         * the ReportData member of that name, so each argument reads as name = name. Nulls in the
         * canceled and total fields pass through unchanged.
         */
        fun fromDomainReportData(reportData: ReportData) = with(reportData) {
            // defaultGroup is the only argument not copied directly.
            ReportDynamicTemplateData(
                acquirerIssuedMerchantId = acquirerIssuedMerchantId,
                affiliationKey = affiliationKey,
                city = city,
                complement = complement,
                contactName = contactName,
                country = country,
                displayName = displayName,
                email = email,
                neighborhood = neighborhood,
                number = number,
                state = state,
                street = street,
                taxationIdentificationNumber = taxationIdentificationNumber,
                taxationIdentificationType = taxationIdentificationType,
                zipCode = zipCode,
                serial = serial,
                version = version,
                startDate = startDate,
                endDate = endDate,
                defaultGroup = DefaultGroupDynamicTemplateMapper.fromDefaultGroupType(defaultGroup),
                authorizedNumber = authorizedNumber,
                authorizedAmount = authorizedAmount,
                totalApproved = totalApproved,
                canceledNumber = canceledNumber,
                canceledAmount = canceledAmount,
                totalCredit = totalCredit,
                totalDebit = totalDebit,
                totalVoucher = totalVoucher,
                totalQrCode = totalQrCode,
                totalPix = totalPix
            )
        }
    }

}
