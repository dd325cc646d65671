/*
 * Builds SQL for sales reports of one merchant code over a date range and runs each query through
 * the shared content provider resolver. The reports cover card brands, emergency aid, QR code and
 * instant-payment wallets. Each method escapes the merchant code, writes dates through the
 * imported format extension and, in most cases, turns a status list into a quoted IN list. It then
 * hands the text, the "report/" path and a row mapper to complexQuery. Methods with a single
 * nullable result keep only the first mapped row. The class holds no state besides the resolver,
 * so calls need no order.
 */
package br.com.calnolio.selvetix.datacontainer.api.report.resolver

import br.com.calnolio.selvetix.datacontainer.api.report.ReportApi
import br.com.calnolio.selvetix.datacontainer.api.report.ReportDataQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportEmergencyAidQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportQrCodeQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportSummaryEmergencyAidQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportSummaryQrCodeAidQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportSummaryWalletQuery
import br.com.calnolio.selvetix.datacontainer.api.report.ReportWalletQuery
import br.com.calnolio.selvetix.datacontainer.api.resolver.ContentProviderResolver
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionType
import java.util.Date

/**
 * Implements ReportApi purely by string-built queries; every result shape comes from the mapper
 * passed alongside each query, so a renamed SQL alias must match what that mapper reads.
 */
class ReportDataResolver(
    private val contentProviderResolver: ContentProviderResolver
) : ReportApi {

    /**
     * Wraps each status's string form in single quotes inside parentheses, so two statuses whose
     * strings are A and B become ('A', 'B'); an empty list gives (), which leaves the IN test with
     * nothing to match.
     */
    private fun formatValues(status: List<Status>) =
        status.joinToString(", ", "(", ")") { "'$it'" }

    // Doubles single quotes so the value stays inside its SQL string literal
    private fun escapeSql(value: String) = value.replace("'", "''")

    /**
     * Groups the merchant's non-emergency-aid authorizations in the date range by brand,
     * transaction type and qualifier. For each group it returns gross and net authorized amounts,
     * the captured count and cancellation totals.
     */
    override fun generateReportDetailedData(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String,
        statusCodes: List<Status>
    ): List<ReportDataQuery> {

        // Same quoting as formatValues, built from the caller's status list, so the IN filter
        // matches exactly the statuses passed in.
        val statusWhereClause = statusCodes.joinToString(", ", "(", ")") { "'$it'" }
        // The merchant code is the only caller text placed inside quotes; statuses and dates come
        // from typed values.
        val escapedStoneCode = escapeSql(stoneCode)

        //@formatter:off
        val query = buildString {
            append("SELECT").appendLine()
            append("      COALESCE(SUM(a.authorization_amount_authorized),0) AS totalApprovedBrand,").appendLine()
            append("      COALESCE(SUM(a.authorization_amount_authorized), 0) - COALESCE(SUM(c.CANCELLED_SUM), 0) AS approvedValueBrand,").appendLine()
            // Each comparison yields 1 or 0 per row, so summing it counts the captured
            // transactions in the group.
            append("      COALESCE(SUM(t.transaction_is_captured  != 0), 0) AS approvedTransactionsNumber,").appendLine()
            append("      COALESCE(SUM(c.CANCELLED_SUM), 0) AS cancelledValueBrand,").appendLine()
            // Unlike its neighbours this column has no COALESCE, so a group whose authorizations
            // have no matching cancellation sums only NULLs and comes back as NULL rather than 0.
            append("      SUM(c.CANCELLED_TRANSACTIONS) AS cancelledTransactionsNumber,").appendLine()
            append("      t.transaction_card_transaction_type AS transactionType,").appendLine()
            append("      t.transaction_card_brand AS brandId,").appendLine()
            append("      t.transaction_qualifier AS qualifier").appendLine()

            // The brand name column is selected only when the resolver's versionName does not
            // start with "1.", so "1.4.2" leaves brandName out of the rows while "2.0.0" includes
            // it. The string has no trailing line break; the next line's leading spaces keep FROM
            // separate from it.
            if (!contentProviderResolver.versionName.startsWith("1.")) {
                append(", t.transaction_card_brand_name as brandName")
            }

            append("      FROM transactions t").appendLine()
            append("      JOIN merchants m").appendLine()
            append("      ON t.transaction_stone_code = m.merchant_stone_code").appendLine()
            append("      JOIN authorizations a").appendLine()
            append("          ON a.authorization_transaction_id = t.transaction_id").appendLine()
            // Pre-aggregates cancellations per ATK, so each authorization joins at most one row.
            // For example, an authorization of 100 with cancellations of 30 and 20 joins one row
            // with CANCELLED_SUM 50 and CANCELLED_TRANSACTIONS 2, giving totalApprovedBrand 100
            // and approvedValueBrand 50.
            append("      LEFT JOIN (SELECT COALESCE(SUM(c.cancellation_amount),0) as 'CANCELLED_SUM', cancellation_amount, c.cancellation_atk, SUM(COALESCE(c.cancellation_amount, 0) != 0) as 'CANCELLED_TRANSACTIONS'").appendLine()
            append("                  FROM cancellations c GROUP BY c.cancellation_atk) c ").appendLine()
            append("       ON c.cancellation_atk = a.authorization_atk ").appendLine()
            append("      WHERE").appendLine()
            // Filters on the merchant table's code after the join, so transactions whose code has
            // no merchant row are excluded.
            append("      m.merchant_stone_code = '$escapedStoneCode'").appendLine()
            append("      AND t.transaction_status IN $statusWhereClause").appendLine()
            append("      AND t.transaction_is_emergency_aid = 0").appendLine()
            append("      AND a.authorization_date_time").appendLine()
            append("      BETWEEN").appendLine()
            // BETWEEN includes both endpoints, so authorizations stamped exactly at the start or
            // end date are counted.
            append("          '${startReportDate.format()}'").appendLine()
            append("          AND '${endReportDate.format()}'").appendLine()
            // The grouping columns are the same three selected as transactionType, brandId and
            // qualifier, so each output row is one brand, type and qualifier combination.
            append("      GROUP BY").appendLine()
            append("      t.transaction_card_brand,").appendLine()
            append("      t.transaction_card_transaction_type,").appendLine()
            append("      t.transaction_qualifier").appendLine()
        }
        //@formatter:on

        return contentProviderResolver.complexQuery("report/", query, reportResultCursorMapper)
    }

    /**
     * Totals debit emergency-aid transactions of the merchant in the date range. The query groups
     * only on columns the WHERE clause already fixes to one value, so it yields one row or none.
     * No matching rows gives null rather than a zero-filled object.
     */
    override fun getReportEmergencyAidQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String
    ): ReportEmergencyAidQuery? {
        // The array's order matters: index 0 feeds the approved count and index 1 the cancelled
        // count, so reordering it swaps those two columns.
        val totalApprovedStatues = arrayOf(
            Status.APPROVED,
            Status.CANCELLED
        )

        val approved = totalApprovedStatues[0]
        val cancelled = totalApprovedStatues[1]
        // Both statuses go into the IN filter, so cancelled transactions are still part of the
        // gross authorized sum. Their cancellation amounts are then subtracted to give
        // total_approved.
        val statuses = totalApprovedStatues.asList()
        val approvedStatues = formatValues(statuses)
        val escapedStoneCode = escapeSql(stoneCode)

        //@formatter:off
        val query = """
            SELECT 
                COALESCE(SUM(a.authorization_amount_authorized), 0) - COALESCE(SUM(c.cancellation_amount),0) 
                    AS total_approved,
                COALESCE(SUM(a.authorization_amount_authorized), 0) 
                    AS approved_value,
                COALESCE(SUM(t.transaction_status = "$approved"), 0) 
                    AS approved_transactions_number,
                COALESCE(SUM(c.cancellation_amount), 0) 
                    AS cancelled_value,
                COALESCE(SUM(t.transaction_status = "$cancelled"), 0)
                    AS cancelled_transactions_number
            FROM transactions AS t 
                JOIN authorizations AS a 
                    ON t.transaction_id = a.authorization_transaction_id
                LEFT JOIN cancellations AS c 
                    ON a.authorization_atk = c.cancellation_atk 
            WHERE 
                t.transaction_stone_code = '$escapedStoneCode' 
                AND t.transaction_status IN $approvedStatues 
                AND t.transaction_is_emergency_aid = 1
                AND t.transaction_card_transaction_type = '${TransactionType.DEBIT}'
                AND a.authorization_date_time 
                    BETWEEN '${startReportDate.format()}' 
                        AND '${endReportDate.format()}'
            GROUP BY 
                t.transaction_is_emergency_aid,
                t.transaction_card_transaction_type
            """
        //@formatter:on

        return contentProviderResolver.complexQuery(
            "report/",
            query,
            reportEmergencyAidQueryMapper
        ).firstOrNull()
    }

    /**
     * Lists QR-code entry card sales of the merchant whose invoice is a card payment or emergency
     * aid. It returns one row per wallet provider, brand and transaction type, with gross, net and
     * cancellation figures.
     */
    override fun getReportQrCodeQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String,
        transactionType: TransactionType?
    ): List<ReportQrCodeQuery> {

        // A null transaction type yields an empty string, so the WHERE clause keeps every type. A
        // given type adds a filter on its name, for example AND
        // t.transaction_card_transaction_type = 'DEBIT' for DEBIT.
        val transactionTypeFilter = transactionType
            ?.let { "AND t.transaction_card_transaction_type = '${it.name}'" }
            ?: ""

        // Index 0 must stay the approved status and index 1 the cancelled one, as they are read
        // back by position below.
        val totalApprovedStatues = arrayOf(
            Status.APPROVED,
            Status.CANCELLED
        )

        val approved = totalApprovedStatues[0]
        val cancelled = totalApprovedStatues[1]
        val statuses = totalApprovedStatues.asList()
        // The AND prefix is built in, so the whole condition drops into its own line of the query
        // as one fragment.
        val approvedStatues = "AND t.transaction_status IN ${formatValues(statuses)}"
        val escapedStoneCode = escapeSql(stoneCode)

        //@formatter:off
        val query = """
            SELECT 
                i.invoice_wallet_provider_id AS wallet_provider_id,
                i.invoice_wallet_provider_name AS wallet_provider_name,
                t.transaction_card_brand AS brand,
                t.transaction_card_brand_name AS brand_name,
                t.transaction_card_transaction_type AS transaction_type,
                COALESCE(SUM(a.authorization_amount_authorized), 0) - COALESCE(SUM(c.cancellation_amount),0) 
                    AS total_approved,
                COALESCE(SUM(a.authorization_amount_authorized), 0) 
                    AS approved_value,
                COALESCE(SUM(t.transaction_status = "$approved"), 0) 
                    AS approved_transactions_number,
                COALESCE(SUM(c.cancellation_amount), 0) 
                    AS cancelled_value,
                COALESCE(SUM(t.transaction_status = "$cancelled"), 0)
                    AS cancelled_transactions_number
            FROM transactions AS t 
                JOIN authorizations AS a 
                    ON t.transaction_id = a.authorization_transaction_id
                LEFT JOIN cancellations AS c 
                    ON a.authorization_atk = c.cancellation_atk 
                LEFT JOIN invoices AS i
                    ON t.transaction_id = i.invoice_transaction_id
            WHERE 
                t.transaction_stone_code = '$escapedStoneCode' 
                AND t.transaction_card_entry_mode = '${Card.EntryMode.QR_CODE}'
                $transactionTypeFilter
                $approvedStatues
                AND i.invoice_payment_type IN ('CARD_PAYMENT', 'EMERGENCY_AID')
                AND a.authorization_date_time 
                    BETWEEN '${startReportDate.format()}' 
                        AND '${endReportDate.format()}'
            GROUP BY 
                i.invoice_wallet_provider_id,
                t.transaction_card_brand,
                t.transaction_card_transaction_type
            """
        //@formatter:on

        return contentProviderResolver.complexQuery(
            "report/",
            query,
            reportQrCodeQueryMapper
        )
    }

    /**
     * Sums instant-payment and PIX transactions of the merchant per customer wallet provider. The
     * range is tested against instant_payment_approved_at, not the authorization time. Approved
     * and cancelled rows are counted in separate UNION branches, each writing zeros into the
     * other's columns, and the outer query adds them per provider. For example, 3 approved
     * payments of 150 in total and 1 cancelled payment of 50 give approved_value 200,
     * total_approved 150, approved_transactions_number 4 and cancelled_transactions_number 1.
     */
    override fun getReportWalletQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String
    ): List<ReportWalletQuery> {
        // Escaped once and used in both UNION branches, so both filter on the same merchant.
        val escapedStoneCode = escapeSql(stoneCode)

        //@formatter:off
        val query = """
            SELECT 
                wallet_provider_id,
                wallet_provider_name,
                (SUM(TOTAL_VALUE_OF_APPROVED_TRANSACTIONS) + SUM(TOTAL_VALUE_OF_CANCELLED_TRANSACTIONS)) 
                    AS approved_value,
                SUM(TOTAL_VALUE_OF_APPROVED_TRANSACTIONS) 
                    AS total_approved,
                (SUM(QUANTITY_OF_APPROVED_TRANSACTIONS) + SUM(QUANTITY_OF_CANCELLED_TRANSACTIONS)) 
                    AS approved_transactions_number,
                SUM(QUANTITY_OF_CANCELLED_TRANSACTIONS) 
                    AS cancelled_transactions_number,
                SUM(TOTAL_VALUE_OF_CANCELLED_TRANSACTIONS) 
                    AS cancelled_value
            FROM (
                    SELECT
                        i.customer_wallet_provider_id 
                            AS wallet_provider_id,
                        i.customer_wallet_provider_name 
                            AS wallet_provider_name,
                        COUNT(t.transaction_status) 
                            AS QUANTITY_OF_APPROVED_TRANSACTIONS,
                        SUM(t.transaction_amount) 
                            AS TOTAL_VALUE_OF_APPROVED_TRANSACTIONS,
                        0 AS QUANTITY_OF_CANCELLED_TRANSACTIONS,
                        0 AS TOTAL_VALUE_OF_CANCELLED_TRANSACTIONS
                    FROM transactions AS t
                        JOIN invoices AS i
                            ON i.invoice_transaction_id = t.transaction_id
                    WHERE
                        t.transaction_stone_code = '$escapedStoneCode'
                        AND t.transaction_status = '${Status.APPROVED}'
                        AND i.invoice_payment_type IN ('INSTANT_PAYMENT', 'PIX')
                        AND i.instant_payment_approved_at 
                            BETWEEN '${startReportDate.format()}' 
                                AND '${endReportDate.format()}'
                    GROUP BY
                        wallet_provider_id,
                        wallet_provider_name
            
                UNION
            
                    SELECT
                        i.customer_wallet_provider_id 
                            AS wallet_provider_id,
                        i.customer_wallet_provider_name 
                            AS wallet_provider_name,
                        0 AS QUANTITY_OF_APPROVED_TRANSACTIONS,
                        0 AS TOTAL_VALUE_OF_APPROVED_TRANSACTIONS,
                        COUNT(t.transaction_status) 
                            AS QUANTITY_OF_CANCELLED_TRANSACTIONS,
                        SUM(t.transaction_amount) 
                            AS TOTAL_VALUE_OF_CANCELLED_TRANSACTIONS
                    FROM transactions AS t
                        JOIN invoices AS i
                            ON i.invoice_transaction_id = t.transaction_id
                    WHERE
                        t.transaction_stone_code = '$escapedStoneCode'
                        AND t.transaction_status = '${Status.CANCELLED}'
                        AND i.invoice_payment_type IN ('INSTANT_PAYMENT', 'PIX')
                        AND i.instant_payment_approved_at 
                            BETWEEN '${startReportDate.format()}' 
                                AND '${endReportDate.format()}'
                    GROUP BY
                        wallet_provider_id,
                        wallet_provider_name
            )
            GROUP BY
                wallet_provider_id,
                wallet_provider_name
            """
        //@formatter:on

        return contentProviderResolver.complexQuery(
            "report/",
            query,
            reportWalletQueryMapper
        )
    }

    /**
     * Reduced form of getReportEmergencyAidQuery over the same rows and filters. It returns only
     * the net value after cancellations and the approved and cancelled counts. It yields null when
     * no debit emergency-aid transaction matches.
     */
    override fun getSummaryEmergencyAidQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String
    ): ReportSummaryEmergencyAidQuery? {

        // Order-dependent like the other methods: index 0 is read as approved and index 1 as
        // cancelled.
        val totalApprovedStatues = arrayOf(
            Status.APPROVED,
            Status.CANCELLED
        )

        val approved = totalApprovedStatues[0]
        val cancelled = totalApprovedStatues[1]
        val statuses = totalApprovedStatues.asList()
        val approvedStatues = formatValues(statuses)
        val escapedStoneCode = escapeSql(stoneCode)

        //@formatter:off
        val query = """ 
            SELECT
                COALESCE(SUM(a.authorization_amount_authorized), 0) - COALESCE(SUM(c.cancellation_amount),0) 
                    AS approved_value_from_emergency_aid,
                COALESCE(SUM(t.transaction_status = '$approved'), 0)
                    AS approved_number_from_emergency_aid,
                COALESCE(SUM(t.transaction_status = '$cancelled'), 0)
                    AS cancelled_number_from_emergency_aid
            FROM transactions AS t 
                JOIN authorizations AS a 
                    ON t.transaction_id = a.authorization_transaction_id
                LEFT JOIN cancellations AS c 
                    ON a.authorization_atk = c.cancellation_atk
            WHERE
                t.transaction_stone_code = '$escapedStoneCode'
                AND t.transaction_status IN $approvedStatues 
                AND t.transaction_is_emergency_aid = 1
                AND t.transaction_card_transaction_type = '${TransactionType.DEBIT}'
                AND a.authorization_date_time 
                    BETWEEN '${startReportDate.format()}' 
                        AND '${endReportDate.format()}'
            GROUP BY 
                t.transaction_is_emergency_aid,
                t.transaction_card_transaction_type
            """
        //@formatter:on

        return contentProviderResolver.complexQuery(
            "report/",
            query,
            reportSummaryEmergencyAidQueryMapper
        ).firstOrNull()
    }

    /**
     * Runs the grouped QR-code query of getReportQrCodeQuery with net value and counts only.
     * firstOrNull keeps a single row. When several wallet, brand and type groups match and there
     * is no ORDER BY, which group comes first is left to the database.
     */
    override fun getSummaryQrCodeQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String,
        transactionType: TransactionType?
    ): ReportSummaryQrCodeAidQuery? {

        // Interpolates the type's string form rather than its name. With null the filter is the
        // empty string and all transaction types pass.
        val transactionTypeFilter = transactionType
            ?.let {
                "AND t.transaction_card_transaction_type = '$transactionType'"
            }
            ?: ""

        // Index positions drive which status each count tests, as in the other methods.
        val totalApprovedStatues = arrayOf(
            Status.APPROVED,
            Status.CANCELLED
        )

        val approved = totalApprovedStatues[0]
        val cancelled = totalApprovedStatues[1]
        val statuses = totalApprovedStatues.asList()
        // Carries its own AND prefix so it sits on a line of its own in the WHERE clause.
        val approvedStatues = "AND t.transaction_status IN ${formatValues(statuses)}"
        val escapedStoneCode = escapeSql(stoneCode)

        //@formatter:off
        val query = """ 
            SELECT
                i.invoice_wallet_provider_id AS wallet_provider_id,
                i.invoice_wallet_provider_name AS wallet_provider_name,
                t.transaction_card_brand AS brand,
                t.transaction_card_brand_name AS brand_name,
                t.transaction_card_transaction_type AS transaction_type,
                COALESCE(SUM(a.authorization_amount_authorized), 0) - COALESCE(SUM(c.cancellation_amount),0) 
                    AS approved_value_from_qr_code,
                COALESCE(SUM(t.transaction_status = '$approved'), 0)
                    AS approved_number_from_qr_code,
                COALESCE(SUM(t.transaction_status = '$cancelled'), 0)
                    AS cancelled_number_from_qr_code
            FROM transactions AS t 
                JOIN authorizations AS a 
                    ON t.transaction_id = a.authorization_transaction_id
                LEFT JOIN cancellations AS c 
                    ON a.authorization_atk = c.cancellation_atk
                LEFT JOIN invoices AS i
                    ON t.transaction_id = i.invoice_transaction_id
            WHERE
                t.transaction_stone_code = '$escapedStoneCode'
                AND t.transaction_card_entry_mode = '${Card.EntryMode.QR_CODE}'
                $transactionTypeFilter
                $approvedStatues
                AND i.invoice_payment_type IN ('CARD_PAYMENT', 'EMERGENCY_AID')
                AND a.authorization_date_time 
                    BETWEEN '${startReportDate.format()}' 
                        AND '${endReportDate.format()}'
            GROUP BY 
                i.invoice_wallet_provider_id,
                t.transaction_card_brand,
                t.transaction_card_transaction_type
            """
        //@formatter:on

        return contentProviderResolver.complexQuery(
            "report/",
            query,
            reportSummaryQrCodeQueryMapper
        ).firstOrNull()
    }

    /**
     * Sums approved instant-payment and PIX transactions entered by QR code for the merchant,
     * dated by instant_payment_approved_at. The aggregates have no GROUP BY, so the query itself
     * always produces exactly one row. With no matches, COALESCE turns that row's value into 0 and
     * its count is 0.
     */
    override fun getSummaryWalletQuery(
        startReportDate: Date,
        endReportDate: Date,
        stoneCode: String
    ): ReportSummaryWalletQuery? {
        // The escaped code is the only caller text in this query; status, entry mode and payment
        // types are fixed.
        val escapedStoneCode = escapeSql(stoneCode)

        //@formatter:off
        val query = """ 
            SELECT
                COALESCE(SUM(t.transaction_amount),0)
                    AS approved_value_from_qr_code,
                COALESCE(COUNT(t.transaction_status),0) 
                    AS approved_number_from_qr_code
            FROM transactions AS t
                JOIN invoices AS i
                    ON t.transaction_id = i.invoice_transaction_id
            WHERE
                t.transaction_stone_code = '$escapedStoneCode'
                AND t.transaction_status = '${Status.APPROVED}' 
                AND t.transaction_card_entry_mode = '${Card.EntryMode.QR_CODE}'
                AND i.invoice_payment_type IN ('INSTANT_PAYMENT', 'PIX')
                AND i.instant_payment_approved_at 
                    BETWEEN '${startReportDate.format()}' 
                        AND '${endReportDate.format()}'
            """
        //@formatter:on

        return contentProviderResolver.complexQuery(
            "report/",
            query,
            reportSummaryWalletQueryMapper
        ).firstOrNull()
    }
}
