/*
 * Holds the element names, slash-separated paths and response codes DataExtractor uses to read
 * capture responses. Rejection tags are matched by name alone, and the rest by full path from the
 * Document root.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization

interface ParserConstants {

    interface DirectTags {
        companion object {
            const val REJECTION_TAG = "AccptrRjctn"
            const val REJECTION_REASON = "RjctRsn"
            const val REJECTION_ADDITIONAL_INFO = "AddtlInf"
        }

    }

    interface TagsPaths {
        companion object {
            const val CAPTURE_TRANSACTION_STATUS = "Document/AccptrCmpltnAdvcRspn/CmpltnAdvcRspn/Tx/Rspn"
            const val TRANSACTION_REF = "Document/AccptrCmpltnAdvcRspn/CmpltnAdvcRspn/Tx/TxId/TxRef"
            const val TRANSACTION_DATE_TIME = "Document/AccptrCmpltnAdvcRspn/CmpltnAdvcRspn/Tx/TxId/TxDtTm"
        }
    }

    interface CaptureStatusTypes {
        companion object {
            const val DECLINED = "DECL"
            const val APPROVED = "APPR"
            const val TECHNICAL_ERROR = "TECH"

            /**
             * Matches a response code that is present but empty, which is mapped to NO_RSPN_TAG.
             */
            const val EMPTY_RSPN_TAG = ""
        }
    }
}
