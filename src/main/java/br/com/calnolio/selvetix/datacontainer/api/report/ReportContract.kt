/*
 * Holds the string keys used to address report data: the "report/" resource path and, for each
 * report kind, its column names. Every kind except ReportData also has a projection array.
 * ReportWallet and the deprecated ReportEmergencyAid use the same five column strings and the same
 * projection. The wallet and QR-code groups also name provider, brand and transaction-type
 * columns. ReportData alone uses camelCase keys, which match the property names of
 * ReportDataQuery.
 */
package br.com.calnolio.selvetix.datacontainer.api.report

internal object ReportContract {

    internal object Report {
        const val RESOURCE_PATH = "report/"
    }


    @Deprecated("This contract queries will be deprecated in the future")
    internal object ReportEmergencyAid {
        const val TOTAL_APPROVED =
            "total_approved"
        const val APPROVED_VALUE =
            "approved_value"
        const val APPROVED_TRANSACTIONS =
            "approved_transactions_number"
        const val CANCELLED_VALUE =
            "cancelled_value"
        const val CANCELLED_TRANSACTIONS =
            "cancelled_transactions_number"

        /**
         * Lists every column of this group in declaration order, the same five strings as
         * ReportWallet.columnsProjection.
         */
        val columnsProjection = arrayOf(
            TOTAL_APPROVED,
            APPROVED_VALUE,
            APPROVED_TRANSACTIONS,
            CANCELLED_VALUE,
            CANCELLED_TRANSACTIONS
        )
    }

    @Deprecated("This contract queries will be deprecated in the future")
    internal object ReportSummaryEmergencyAid {
        const val APPROVED_VALUE_FROM_EMERGENCY_AID =
            "approved_value_from_emergency_aid"
        const val APPROVED_NUMBER_FROM_EMERGENCY_AID =
            "approved_number_from_emergency_aid"
        const val CANCELLED_NUMBER_FROM_EMERGENCY_AID =
            "cancelled_number_from_emergency_aid"

        /**
         * Projects only the approved-value column; the approved and cancelled number constants are
         * not included.
         */
        val columnsProjection = arrayOf(
            APPROVED_VALUE_FROM_EMERGENCY_AID
        )
    }

    internal object ReportData {
        const val TOTAL_APPROVED_BRAND = "totalApprovedBrand"
        const val APPROVED_VALUE_BRAND = "approvedValueBrand"
        const val APPROVED_TRANSACTIONS_NUMBER = "approvedTransactionsNumber"
        const val CANCELLED_VALUE_BRAND = "cancelledValueBrand"
        const val CANCELLED_TRANSACTIONS_NUMBER = "cancelledTransactionsNumber"
        const val BRAND_ID = "brandId"
        const val BRAND_NAME = "brandName"
        const val TRANSACTION_TYPE = "transactionType"
        const val QUALIFIER = "qualifier"
    }

    internal object ReportWallet {

        /**
         * The provider id and name are declared here but left out of the projection below.
         */
        const val WALLET_PROVIDER_ID =
            "wallet_provider_id"
        const val WALLET_PROVIDER_NAME =
            "wallet_provider_name"

        const val TOTAL_APPROVED =
            "total_approved"
        const val APPROVED_VALUE =
            "approved_value"
        const val APPROVED_TRANSACTIONS =
            "approved_transactions_number"
        const val CANCELLED_VALUE =
            "cancelled_value"
        const val CANCELLED_TRANSACTIONS =
            "cancelled_transactions_number"

        /**
         * Selects only the five totals, so a query with this projection returns no provider
         * columns.
         */
        val columnsProjection = arrayOf(
            TOTAL_APPROVED,
            APPROVED_VALUE,
            APPROVED_TRANSACTIONS,
            CANCELLED_VALUE,
            CANCELLED_TRANSACTIONS
        )

    }

    internal object ReportQrCode {

        const val WALLET_PROVIDER_ID =
            "wallet_provider_id"
        const val WALLET_PROVIDER_NAME =
            "wallet_provider_name"

        @Deprecated("This param will be deprecated in the future. Use BRAND_ID instead.")
        const val BRAND = "brand"
        /**
         * Holds the same string "brand" as BRAND, so either constant addresses the same column,
         * and moving to BRAND_ID changes nothing in a query.
         */
        const val BRAND_ID = "brand"
        const val BRAND_NAME = "brand_name"

        const val TRANSACTION_TYPE =
            "transaction_type"
        const val TOTAL_APPROVED =
            "total_approved"
        const val APPROVED_VALUE =
            "approved_value"
        const val APPROVED_TRANSACTIONS =
            "approved_transactions_number"
        const val CANCELLED_VALUE =
            "cancelled_value"
        const val CANCELLED_TRANSACTIONS =
            "cancelled_transactions_number"

        /**
         * Lists ten of the eleven declared names; BRAND_ID is absent, but its value "brand" is
         * already present through BRAND.
         */
        val columnsProjection = arrayOf(
            WALLET_PROVIDER_ID,
            WALLET_PROVIDER_NAME,
            BRAND,
            BRAND_NAME,
            TRANSACTION_TYPE,
            TOTAL_APPROVED,
            APPROVED_VALUE,
            APPROVED_TRANSACTIONS,
            CANCELLED_VALUE,
            CANCELLED_TRANSACTIONS
        )
    }

    internal object ReportSummaryQrCode {

        const val WALLET_PROVIDER_ID =
            "wallet_provider_id"
        const val WALLET_PROVIDER_NAME =
            "wallet_provider_name"

        /**
         * The same string as ReportQrCode.BRAND and BRAND_ID.
         */
        const val BRAND =
            "brand"
        const val TRANSACTION_TYPE =
            "transaction_type"
        const val APPROVED_VALUE_FROM_QR_CODE =
            "approved_value_from_qr_code"
        const val APPROVED_NUMBER_FROM_QR_CODE =
            "approved_number_from_qr_code"
        const val CANCELLED_NUMBER_FROM_QR_CODE =
            "cancelled_number_from_qr_code"

        /**
         * As in the emergency-aid summary, only the approved-value column is projected; the
         * provider, brand, type and count constants stay out.
         */
        val columnsProjection = arrayOf(
            APPROVED_VALUE_FROM_QR_CODE
        )
    }
}
