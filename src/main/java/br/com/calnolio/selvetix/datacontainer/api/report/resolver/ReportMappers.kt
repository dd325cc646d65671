/*
 * Turns report query result rows into report objects, with one mapper per report shape. Each
 * mapper is a CursorMapper lambda run against a cursor already positioned on a row. It looks up
 * columns by name, reads them and builds one object, and it never moves the cursor, so the caller
 * must step through the rows and call the mapper once per row. Column names must match the aliases
 * the report queries select: the first mapper expects camelCase names and the others snake_case.
 * The two emergency aid mappers are deprecated.
 */
package br.com.calnolio.selvetix.datacontainer.api.report.resolver

import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.getStringOrEmpty
import br.com.calnolio.selvetix.datacontainer.api.report.ReportDataQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportEmergencyAidQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportQrCodeQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportSummaryEmergencyAidQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportSummaryQrCodeAidQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportSummaryWalletQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportWalletQuery
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType

/**
 * Builds a mutable ReportDataQuery and sets its properties one at a time. Counts and amounts are
 * read as Long, while brandId is read as Int.
 */
val reportResultCursorMapper: CursorMapper<ReportDataQuery> = {
    ReportDataQuery().also {
        it.totalApprovedBrand = getLong(getColumnIndex("totalApprovedBrand"))
        it.approvedValueBrand = getLong(getColumnIndex("approvedValueBrand"))
        it.approvedTransactionsNumber = getLong(getColumnIndex("approvedTransactionsNumber"))
        it.cancelledValueBrand = getLong(getColumnIndex("cancelledValueBrand"))
        it.cancelledTransactionsNumber = getLong(getColumnIndex("cancelledTransactionsNumber"))
        it.brandId = getInt(getColumnIndex("brandId"))
        // Brand name goes through the getStringOrEmpty helper, which takes the column name
        // directly rather than a looked-up index.
        it.brandName = getStringOrEmpty("brandName")
        // The stored text must equal a TransactionType constant name exactly, case included;
        // otherwise valueOf throws IllegalArgumentException and the whole row fails to map.
        it.transactionType = TransactionType.valueOf(
            getString(
                getColumnIndex(
                    "transactionType"
                )
            )
        )

        // Qualifier is the only field here that may be null. isNull is checked first, so a NULL
        // column yields a Kotlin null without calling getString.
        val qualifierIndex = getColumnIndex("qualifier")
        it.qualifier = if (isNull(qualifierIndex)) null else getString(qualifierIndex)
    }
}

/**
 * Values are passed to the constructor by position, so they must follow its parameter order.
 * Swapping two of the Long arguments would still compile but would report the wrong figures.
 */
val reportWalletQueryMapper: CursorMapper<ReportWalletQuery> = {
    val walletProviderId = getString(getColumnIndex("wallet_provider_id"))
    val walletProviderName = getString(getColumnIndex("wallet_provider_name"))
    val totalApproved = getLong(getColumnIndex("total_approved"))
    val approvedValue = getLong(getColumnIndex("approved_value"))
    val approvedNumber = getLong(getColumnIndex("approved_transactions_number"))
    val cancelledValue = getLong(getColumnIndex("cancelled_value"))
    val cancelledNumber = getLong(getColumnIndex("cancelled_transactions_number"))
    ReportWalletQuery(
        walletProviderId,
        walletProviderName,
        totalApproved,
        approvedValue,
        approvedNumber,
        cancelledValue,
        cancelledNumber
    )
}

/**
 * Maps one row per wallet provider, brand and transaction type. The brand id comes from the column
 * named brand and its name from brand_name, and the transaction type text must match a
 * TransactionType constant, as in the first mapper.
 */
val reportQrCodeQueryMapper: CursorMapper<ReportQrCodeQuery> = {
    val walletProviderId = getString(getColumnIndex("wallet_provider_id"))
    val walletProviderName = getString(getColumnIndex("wallet_provider_name"))
    val brandId = getInt(getColumnIndex("brand"))
    val brandName = getString(getColumnIndex("brand_name"))
    val transactionType = TransactionType.valueOf(getString(getColumnIndex("transaction_type")))
    val totalApproved = getLong(getColumnIndex("total_approved"))
    val approvedValueFromQrCode = getLong(getColumnIndex("approved_value"))
    val approvedTransactionsNumber = getLong(getColumnIndex("approved_transactions_number"))
    val cancelledValueFromQrCode = getLong(getColumnIndex("cancelled_value"))
    val cancelledTransactionsNumber = getLong(getColumnIndex("cancelled_transactions_number"))
    ReportQrCodeQuery(
        walletProviderId,
        walletProviderName,
        brandId,
        brandName,
        transactionType,
        totalApproved,
        approvedValueFromQrCode,
        approvedTransactionsNumber,
        cancelledValueFromQrCode,
        cancelledTransactionsNumber
    )
}

/**
 * Summary variant that reads the _from_qr_code columns. It carries the approved value and the
 * approved and cancelled counts, but no cancelled value or total.
 */
val reportSummaryQrCodeQueryMapper: CursorMapper<ReportSummaryQrCodeAidQuery> = {
    val walletProviderId = getString(getColumnIndex("wallet_provider_id"))
    val walletProviderName = getString(getColumnIndex("wallet_provider_name"))
    val brandId = getInt(getColumnIndex("brand"))
    val transactionType = TransactionType.valueOf(getString(getColumnIndex("transaction_type")))
    val approvedValueFromQrCode = getLong(getColumnIndex("approved_value_from_qr_code"))
    val approvedTransactionsNumberFromQrCode = getLong(getColumnIndex("approved_number_from_qr_code"))
    val cancelledTransactionsNumberFromQrCode = getLong(getColumnIndex("cancelled_number_from_qr_code"))
    ReportSummaryQrCodeAidQuery(
        walletProviderId,
        walletProviderName,
        brandId,
        transactionType,
        approvedValueFromQrCode,
        approvedTransactionsNumberFromQrCode,
        cancelledTransactionsNumberFromQrCode
    )
}

/**
 * Reads only the approved value and approved count from the QR code summary columns and ignores
 * any other columns in the row.
 */
val reportSummaryWalletQueryMapper: CursorMapper<ReportSummaryWalletQuery> = {
    val approvedValueFromQrCode = getLong(getColumnIndex("approved_value_from_qr_code"))
    val approvedTransactionsNumberFromQrCode = getLong(getColumnIndex("approved_number_from_qr_code"))
    ReportSummaryWalletQuery(
        approvedValueFromQrCode,
        approvedTransactionsNumberFromQrCode
    )
}

/**
 * Reads the same amount and count columns as the wallet mapper, but without the wallet provider
 * fields.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
@Deprecated("There is no support for emergency aid transactions. Do not use.")
val reportEmergencyAidQueryMapper: CursorMapper<ReportEmergencyAidQuery> = {
    val totalApproved = getLong(getColumnIndex("total_approved"))
    val approvedValue = getLong(getColumnIndex("approved_value"))
    val approvedNumber = getLong(getColumnIndex("approved_transactions_number"))
    val cancelledValue = getLong(getColumnIndex("cancelled_value"))
    val cancelledNumber = getLong(getColumnIndex("cancelled_transactions_number"))
    ReportEmergencyAidQuery(
        totalApproved,
        approvedValue,
        approvedNumber,
        cancelledValue,
        cancelledNumber
    )
}

/**
 * Reads the _from_emergency_aid summary columns, in the same shape as the QR code summary but
 * without provider, brand or transaction type.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
@Deprecated("There is no support for emergency aid transactions. Do not use.")
val reportSummaryEmergencyAidQueryMapper: CursorMapper<ReportSummaryEmergencyAidQuery> = {
        val approvedValueFromEmergencyAid = getLong(getColumnIndex("approved_value_from_emergency_aid"))
        val approvedTransactionsNumberFromEmergencyAid = getLong(getColumnIndex("approved_number_from_emergency_aid"))
        val cancelledTransactionsNumberFromEmergencyAid = getLong(getColumnIndex("cancelled_number_from_emergency_aid"))
        ReportSummaryEmergencyAidQuery(
            approvedValueFromEmergencyAid,
            approvedTransactionsNumberFromEmergencyAid,
            cancelledTransactionsNumberFromEmergencyAid
        )
}
