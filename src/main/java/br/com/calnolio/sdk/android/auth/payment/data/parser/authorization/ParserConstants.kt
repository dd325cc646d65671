/*
 * Groups the string keys used to read an authorization response: full slash-separated paths from
 * the Document root, bare element names for direct lookups, status codes, and the funding-source
 * and placeholder values that DataExtractor compares against.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization

interface ParserConstants {
    /**
     * Each path starts at Document/AccptrAuthstnRspn/AuthstnRspn, so these paths target the
     * authorization response layout, not a rejection.
     */
    interface TagsPaths {
        companion object {
            const val AMOUNT = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxDtls/TtlAmt"
            const val CARD_BRAND_NAME = "Document/AccptrAuthstnRspn/AuthstnRspn/Envt/Card/CardBrnd"
            const val ATK = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/RcptTxId"
            const val AUTHENTICATION_CODE = "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/AuthstnRslt/AuthstnCd"
            const val ICC_RELATED_DATA = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxDtls/ICCRltdData"
            const val DELAYED_CAPTURE = "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/AuthstnRslt/CmpltnReqrd"
            const val TRANSCATION_DATE_TIME = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxId/TxDtTm"
            const val TRANSCATION_REF = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxId/TxRef"
            const val AUTH_TRANSACTION_STATUS = "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/AuthstnRslt/RspnToAuthstn/Rspn"
            const val MESSAGE_CONTENT = "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/Actn/MsgToPres/MsgCntt"
            const val RESPONSE_REASON = "Document/AccptrAuthstnRspn/AuthstnRspn/TxRspn/AuthstnRslt/RspnToAuthstn/RspnRsn"
            const val ACCOUNT_FUNDING_SOURCE = "Document/AccptrAuthstnRspn/AuthstnRspn/Tx/TxDtls/AcctFndSrc"
        }
    }

    /**
     * Names handed to XmlLoader's direct lookups instead of its path getters; REJECTION_TAG
     * decides between the error and success branches of DataExtractor.extract.
     */
    interface DirectTags {
        companion object {
            const val REJECTION_TAG = "AccptrRjctn"
            const val REJECTION_REASON = "RjctRsn"
            const val REJECTION_ADDITIONAL_INFO = "AddtlInf"
            const val BALANCE_AMOUNT_TAG = "Bal/Amt"
        }
    }

    /**
     * DataExtractor's when does not list TECHNICAL_ERROR, so "TECH" reaches its else branch.
     * EMPTY_RSPN_TAG is the empty string, so it matches a blank status value.
     */
    interface AuthStatusTypes {
        companion object {
            const val APPROVED = "APPR"
            const val DECLINED = "DECL"
            const val TECHNICAL_ERROR = "TECH"
            const val EMPTY_RSPN_TAG = ""
        }
    }

    interface AuthAccountFundingSourceValues {
        companion object {
            const val PRE_PAID_VALUE = "Prepaid"
        }
    }

    companion object {
        /**
         * Authorization code value that DataExtractor treats as absent and stores as null.
         */
        const val NO_ANY = "N/A"
    }
}
