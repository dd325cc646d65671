/*
 * Turns a loaded capture response into a Result. A rejection element short-circuits to
 * Result.Error with its reason and additional info. Otherwise the transaction date, reference and
 * response code are read by path into a CaptureData builder, with the code mapped onto
 * CaptureTransactionStatus, and the built data is wrapped in Result.Success. One date formatter
 * serves every call.
 */
package br.com.calnolio.sdk.android.auth.capture.data.parser.authorization

import android.annotation.SuppressLint
import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.ParserConstants.CaptureStatusTypes
import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.ParserConstants.DirectTags
import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.ParserConstants.TagsPaths
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.CaptureData
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.CaptureTransactionStatus
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.text.SimpleDateFormat

object DataExtractor {

    /**
     * The pattern has no zone, so parsed times are read in the device default time zone, and parse
     * ignores trailing text such as fractional seconds.
     */
    private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

    @SuppressLint("SimpleDateFormat")
    private val simpleDateFormat = SimpleDateFormat(DATE_TIME_FORMAT)

    fun extract(xmlLoader: XmlLoader): Result {
        // Rejection is checked first, so a message holding both a rejection and completion data
        // yields only the error.
        val result: Result = if (xmlLoader.hasTag(DirectTags.REJECTION_TAG)) {
            Result.Error(
                reason = xmlLoader.getDirectStringOrEmpty(DirectTags.REJECTION_REASON),
                additionalInfo = xmlLoader.getDirectStringOrEmpty(DirectTags.REJECTION_ADDITIONAL_INFO)
            )
        } else {
            val captureDataBuilder: CaptureData.Builder = CaptureData.Builder()
            val transactionDateTime: String? =
                xmlLoader.getString(TagsPaths.TRANSACTION_DATE_TIME)
            // A missing date leaves the builder's date unset, while text not matching the pattern
            // makes parse throw ParseException out of extract.
            if (transactionDateTime != null) {
                captureDataBuilder.setTransactionDateTime(
                    simpleDateFormat.parse(transactionDateTime)
                )
            }

            captureDataBuilder.setTransactionReference(
                xmlLoader.getString(
                    TagsPaths.TRANSACTION_REF
                )
            )

            val statusTag: String = xmlLoader.getStringOrEmpty(TagsPaths.CAPTURE_TRANSACTION_STATUS)
            // An empty code maps to NO_RSPN_TAG, and any unrecognised code, for example "XYZ",
            // falls to TECHNICAL_ERROR just as TECH does.
            captureDataBuilder.setCaptureTransactionStatus(
                when (statusTag) {
                    CaptureStatusTypes.APPROVED -> CaptureTransactionStatus.APPROVED
                    CaptureStatusTypes.DECLINED -> CaptureTransactionStatus.DECLINED
                    CaptureStatusTypes.TECHNICAL_ERROR -> CaptureTransactionStatus.TECHNICAL_ERROR
                    CaptureStatusTypes.EMPTY_RSPN_TAG -> CaptureTransactionStatus.NO_RSPN_TAG
                    else -> CaptureTransactionStatus.TECHNICAL_ERROR
                }
            )

            Result.Success(captureDataBuilder.build())
        }
        return result
    }
}
