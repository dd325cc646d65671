/*
 * Flattens a DefaultGroupType into table rows, one per payment type whose brand list is non-empty.
 * Each row holds a display heading, the list itself and a trailing empty string. When every list
 * is null or empty, it returns a single one-element row with the empty-transaction text instead.
 * Callers must therefore handle two row shapes.
 */
package br.com.calnolio.sdk.android.owl.domain.model.report

object DefaultGroupDynamicTemplateMapper {
    fun fromDefaultGroupType(defaultGroupType: DefaultGroupType): List<List<Any?>> {
        val domainList = mutableListOf<List<Any?>>()

        // Null and empty lists count the same here. One non-empty list is enough to skip this
        // branch, and then emptyTransaction is ignored entirely.
        if (
            defaultGroupType.creditReportDetailedByBrand.isNullOrEmpty() &&
            defaultGroupType.prepaidReportByBrand.isNullOrEmpty() &&
            defaultGroupType.debitReportDetailedByBrand.isNullOrEmpty() &&
            defaultGroupType.voucherReportDetailedByBrand.isNullOrEmpty() &&
            defaultGroupType.pixReportByBrand.isNullOrEmpty() &&
            defaultGroupType.qrCodeReportByBrand.isNullOrEmpty()
        ) {
            // A null emptyTransaction becomes "". So FakeDefaultGroupType.EMPTY yields
            // [[message]], and an all-null group yields [[""]].
            domainList.add(listOf(defaultGroupType.emptyTransaction.orEmpty()))
            return domainList
        }

        // Rows are appended in a fixed order (credit, prepaid, debit, PIX, QR code, voucher),
        // which differs from both the check above and the field order. With FULL this gives six
        // rows in that order.
        if (!defaultGroupType.creditReportDetailedByBrand.isNullOrEmpty()) {
            domainList.add(listOf("CRÉDITO", defaultGroupType.creditReportDetailedByBrand, ""))
        }

        if (!defaultGroupType.prepaidReportByBrand.isNullOrEmpty()) {
            domainList.add(listOf("CRÉDITO PRÉ PAGO", defaultGroupType.prepaidReportByBrand, ""))
        }

        if (!defaultGroupType.debitReportDetailedByBrand.isNullOrEmpty()) {
            domainList.add(listOf("DÉBITO", defaultGroupType.debitReportDetailedByBrand, ""))
        }

        if (!defaultGroupType.pixReportByBrand.isNullOrEmpty()) {
            domainList.add(listOf("PIX", defaultGroupType.pixReportByBrand, ""))
        }

        if (!defaultGroupType.qrCodeReportByBrand.isNullOrEmpty()) {
            domainList.add(listOf("QR CODE", defaultGroupType.qrCodeReportByBrand, ""))
        }

        if (!defaultGroupType.voucherReportDetailedByBrand.isNullOrEmpty()) {
            domainList.add(listOf("VOUCHER", defaultGroupType.voucherReportDetailedByBrand, ""))
        }

        return domainList
    }
}
