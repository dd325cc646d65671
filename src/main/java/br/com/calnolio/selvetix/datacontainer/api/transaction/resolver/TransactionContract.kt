/*
 * Defines the table name, resource paths and column names used for transaction rows and queries,
 * building most column names from one shared prefix. Nested objects group the columns by entity,
 * and each exposes a columnsProjection array. The Transaction projection appends Card's, and
 * Card's appends Cardholder's. DetailedTransaction appends several other contracts' projections to
 * Transaction's, giving one flat column list in a fixed order.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction.resolver

import android.provider.BaseColumns
import br.com.calnolio.selvetix.datacontainer.api.authorization.AuthorizationContract
import br.com.calnolio.selvetix.datacontainer.api.cancellation.CancellationContract
import br.com.calnolio.selvetix.datacontainer.api.invoice.InvoiceContract
import br.com.calnolio.selvetix.datacontainer.api.merchant.MerchantContract
import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantContract
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeContract
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalContract

object TransactionContract {

    /**
     * Prepended to the names in this contract; APPLICATION_ID is the one Transaction column built
     * without it.
     */
    private const val PREFIX = "transaction_"

    object Generic {
        /**
         * Resolves to the prefix followed by count_rows_generic_field, and unlike the other names
         * here it is a val, not a const.
         */
        val COUNTER = "${PREFIX}count_rows_generic_field"
    }

    object Transaction : BaseColumns {
        const val TABLE_CONFIG_ID: String = "SEQ"
        const val TABLE_NAME = "transactions"

        const val RESOURCE_PATH = "transaction/"
        /**
         * Each sub-path is built by appending to RESOURCE_PATH, so changing that value moves all
         * of them together.
         */
        const val RESOURCE_PATH_CONFIGURE_ID = RESOURCE_PATH + "configure/"
        const val RESOURCE_PATH_COMPLEX = RESOURCE_PATH + "complex/"
        /**
         * In UriMatcher patterns '#' stands for a numeric path segment, so this matches paths such
         * as transaction/42.
         */
        const val RESOURCE_PATH_WITH_ID_MATCHER = RESOURCE_PATH + "#"

        const val ID = PREFIX + "id"
        const val AMOUNT = PREFIX + "amount"
        const val ITK = PREFIX + "itk"
        const val ORDER_ID = PREFIX + "order_id"
        const val IS_CAPTURED = PREFIX + "is_captured"
        const val PINPAD_USED = PREFIX + "pinpad_used"
        const val INSTALMENT_COUNT = PREFIX + "instalment_count"
        const val INSTALMENT_TYPE = PREFIX + "instalment_type"
        const val ARQC = PREFIX + "arqc"
        const val DATE_TIME = PREFIX + "date_time"
        const val TRANSACTION_REFERENCE = PREFIX + "reference"
        const val PAYMENT_BUSINESS_MODEL = PREFIX + "payment_business_model"
        const val SIGNATURE = PREFIX + "signature"
        const val STONE_CODE = PREFIX + "stone_code"
        const val SUB_MERCHANT_REGISTERED_IDENTIFIER = PREFIX + "sub_merchant_registered_identifier"
        const val STATUS = PREFIX + "status"
        const val APPLICATION_ID = "application_id"
        const val IS_EMERGENCY_AID = PREFIX + "is_emergency_aid"
        const val QUALIFIER = PREFIX + "qualifier"

        /**
         * Transaction's 19 columns come first, then Card's 13, then the cardholder email, for 33
         * names in all. Used as a projection, this order is the cursor's column order.
         */
        val columnsProjection = arrayOf(
            ID, AMOUNT, ITK, ORDER_ID, IS_CAPTURED, PINPAD_USED, INSTALMENT_COUNT, INSTALMENT_TYPE,
            ARQC, DATE_TIME, TRANSACTION_REFERENCE, PAYMENT_BUSINESS_MODEL, SIGNATURE,
            STONE_CODE, SUB_MERCHANT_REGISTERED_IDENTIFIER, STATUS, IS_EMERGENCY_AID, APPLICATION_ID, QUALIFIER) + Card.columnsProjection
    }

    object DetailedTransaction {
        @Deprecated("Deprecated resource path")
        const val RESOURCE_PATH = "detailed_transaction/"
        @Deprecated("Deprecated resource path")
        const val RESOURCE_PATH_WITH_ID_MATCHER = RESOURCE_PATH + "#"

        /**
         * Starts with Transaction's 33 columns and then appends the invoice, merchant,
         * sub-merchant, authorization, cancellation, reversal and probe projections in that order.
         * Any column added to an earlier contract shifts the index of every later one.
         */
        val columnsProjection = Transaction.columnsProjection +
            InvoiceContract.Invoice.columnsProjection +
            MerchantContract.Merchant.columnsProjection +
            SubMerchantContract.SubMerchant.columnsProjection +
            AuthorizationContract.Authorization.columnsProjection +
            CancellationContract.Cancellation.columnsProjection +
            ReversalContract.ReversalRequest.columnsProjection +
            ReversalContract.ReversalRequired.columnsProjection +
            ProbeContract.ProbeRequest.columnsProjection +
            ProbeContract.ProbeRequired.columnsProjection
    }

    object Card {
        const val PAN = PREFIX + "card_pan"
        const val AID = PREFIX + "card_aid"
        const val CVM = PREFIX + "card_cvm"
        const val CARDHOLDER_NAME = PREFIX + "cardholder_name"
        const val CARDHOLDER_NAME_EXTENDED = PREFIX + "cardholder_name_extended"
        const val TRANSACTION_TYPE = PREFIX + "card_transaction_type"
        const val VOUCHER_TYPE = PREFIX + "card_voucher_type"
        const val APP_LABEL = PREFIX + "card_app_label"
        const val BRAND = PREFIX + "card_brand"
        /**
         * Same string as BRAND, so both names refer to one column. The projection lists BRAND
         * while cardCommandMapper writes through BRAND_ID.
         */
        const val BRAND_ID = PREFIX + "card_brand"
        const val BRAND_NAME = PREFIX + "card_brand_name"
        const val ACCOUNT_BALANCE = PREFIX + "card_account_balance"
        const val ENTRY_MODE = PREFIX + "card_entry_mode"
        const val SERVICE_CODE = PREFIX + "card_service_code"

        /**
         * Appending Cardholder's projection puts EMAIL last, at index 13 of this array.
         */
        val columnsProjection = arrayOf(
            PAN,
            AID,
            CVM,
            CARDHOLDER_NAME,
            CARDHOLDER_NAME_EXTENDED,
            TRANSACTION_TYPE,
            VOUCHER_TYPE,
            APP_LABEL,
            BRAND,
            BRAND_NAME,
            ACCOUNT_BALANCE,
            ENTRY_MODE,
            SERVICE_CODE) + Cardholder.columnsProjection
    }

    object Cardholder {
        const val EMAIL = PREFIX + "cardholder_email"

        /**
         * Kept as an array, even with one entry, so that Card can append it with + like the other
         * projections.
         */
        val columnsProjection = arrayOf(
            EMAIL
        )
    }
}
