/*
 * Groups the string constants used to read cancellation responses: full slash-separated paths from
 * the Document root, short tag names, and status codes. Each nested interface exposes its values
 * through a companion object, so they can be imported as constants.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization

interface ParserConstants {

    interface TagsPaths {

        companion object {

            const val TRANSACTION_DATE_TIME =
                "Document/AccptrCxlRspn/CxlRspn/Tx/TxId/TxDtTm"
            const val TRANSACTION_REF =
                "Document/AccptrCxlRspn/CxlRspn/Tx/TxId/TxRef"
            const val AUTH_TRANSACTION_STATUS =
                "Document/AccptrCxlRspn/CxlRspn/TxRspn/AuthstnRslt/RspnToAuthstn/Rspn"
            const val RESPONSE_REASON =
                "Document/AccptrCxlRspn/CxlRspn/TxRspn/AuthstnRslt/RspnToAuthstn/RspnRsn"
        }
    }

    interface DirectTags {

        companion object {

            const val BALANCE_AMOUNT_TAG = "Bal/Amt"
            const val REJECTION_TAG = "AccptrRjctn"
            const val REJECTION_REASON = "RjctRsn"
            const val REJECTION_ADDITIONAL_INFO = "AddtlInf"
        }
    }

    interface CancelStatusTypes {

        companion object {

            /**
             * These match the literals in the when branches of DataExtractor, which do not
             * reference them.
             */
            const val APPROVED = "APPR"
            const val DECLINED = "DECL"
            const val TECHNICAL_ERROR = "TECH"
            const val EMPTY_RSPN_TAG = ""
        }
    }
}
