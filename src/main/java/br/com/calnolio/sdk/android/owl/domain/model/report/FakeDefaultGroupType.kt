/*
 * Provides two fixed DefaultGroupType samples that drive the two branches of
 * DefaultGroupDynamicTemplateMapper. In one, every brand list is null and only the
 * empty-transaction text is set. In the other, every list is filled and the text is null. Both are
 * created once with the companion object and shared, so callers can pass them straight to the
 * mapper to check each output shape.
 */
package br.com.calnolio.sdk.android.owl.domain.model.report

class FakeDefaultGroupType {
    companion object {
        /**
         * Every list is null, so the mapper returns one row holding only this message. Giving any
         * field a non-empty list would switch to per-type rows and drop the message.
         */
        val EMPTY = DefaultGroupType(
            emptyTransaction = "Não existe transação no período selecionado.",
            creditReportDetailedByBrand = null,
            debitReportDetailedByBrand = null,
            voucherReportDetailedByBrand = null,
            qrCodeReportByBrand = null,
            pixReportByBrand = null,
            prepaidReportByBrand = null
        )

        /**
         * Each of the six lists holds one entry with the same figures: 3 authorized for "10,00", 2
         * canceled for "3,00", and "2,00" approved. Only the labels differ. The mapper therefore
         * emits six three-element rows in its fixed order: CRÉDITO, CRÉDITO PRÉ PAGO, DÉBITO, PIX,
         * QR CODE, VOUCHER. Amounts stay preformatted strings with a comma decimal separator.
         */
        val FULL = DefaultGroupType(
            emptyTransaction = null,
            creditReportDetailedByBrand = listOf(
                DomainDetailedReportByBrand(
                    typeLabel = "CREDIT",
                    detailedType = "ALELO",
                    authorizedNumber = 3,
                    authorizedAmount = "10,00",
                    canceledNumber = 2,
                    canceledAmount = "3,00",
                    totalApproved = "2,00",
                )
            ),
            debitReportDetailedByBrand = listOf(
                DomainDetailedReportByBrand(
                    typeLabel = "DEBIT",
                    detailedType = "VISA",
                    authorizedNumber = 3,
                    authorizedAmount = "10,00",
                    canceledNumber = 2,
                    canceledAmount = "3,00",
                    totalApproved = "2,00",
                )
            ),
            voucherReportDetailedByBrand = listOf(
                DomainDetailedReportByBrand(
                    typeLabel = "VOUCHER",
                    detailedType = "TICKET",
                    authorizedNumber = 3,
                    authorizedAmount = "10,00",
                    canceledNumber = 2,
                    canceledAmount = "3,00",
                    totalApproved = "2,00",
                )
            ),
            qrCodeReportByBrand = listOf(
                DomainDetailedReportByBrand(
                    typeLabel = "VOUCHER",
                    detailedType = "ELO",
                    authorizedNumber = 3,
                    authorizedAmount = "10,00",
                    canceledNumber = 2,
                    canceledAmount = "3,00",
                    totalApproved = "2,00",
                )
            ),
            pixReportByBrand = listOf(
                DomainDetailedReportByBrand(
                    typeLabel = "PIX",
                    detailedType = "ALELO",
                    authorizedNumber = 3,
                    authorizedAmount = "10,00",
                    canceledNumber = 2,
                    canceledAmount = "3,00",
                    totalApproved = "2,00",
                )
            ),
            prepaidReportByBrand = listOf(
                DomainDetailedReportByBrand(
                    typeLabel = "Crédito Pré Pago",
                    detailedType = "ALELO",
                    authorizedNumber = 3,
                    authorizedAmount = "10,00",
                    canceledNumber = 2,
                    canceledAmount = "3,00",
                    totalApproved = "2,00",
                )
            )
        )
    }
}
