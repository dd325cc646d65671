/*
 * Turns a loaded cancellation response into a Result. A rejection element yields Result.Error
 * carrying its reason and additional info. Otherwise, fields read by path or tag name fill a
 * CancellationData.Builder, whose product is wrapped in Result.Success. The date formatter is a
 * single instance held by the object and shared by all extract calls.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization

import android.annotation.SuppressLint

import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.ParserConstants.DirectTags.Companion.BALANCE_AMOUNT_TAG
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.ParserConstants.DirectTags.Companion.REJECTION_ADDITIONAL_INFO
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.ParserConstants.DirectTags.Companion.REJECTION_REASON
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.ParserConstants.DirectTags.Companion.REJECTION_TAG
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.ParserConstants.TagsPaths.Companion.AUTH_TRANSACTION_STATUS
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.ParserConstants.TagsPaths.Companion.RESPONSE_REASON
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.ParserConstants.TagsPaths.Companion.TRANSACTION_DATE_TIME
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.ParserConstants.TagsPaths.Companion.TRANSACTION_REF
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.CancelTransactionStatus
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.CancellationData
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader

import java.text.SimpleDateFormat

object DataExtractor {

    @SuppressLint("SimpleDateFormat")
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    /**
     * Creates a [Result] instance and one of its subclasses,
     * [Result.Success] or [Result.Error], to encapsulate the server's response.
     */
    fun extract(xmlLoader: XmlLoader): Result {
        // Rejection is checked first, so a rejection document never reaches the builder, even if
        // it also contains transaction tags.
        return if (xmlLoader.hasTag(REJECTION_TAG)) {
            Result.Error(
                xmlLoader.getDirectStringOrEmpty(REJECTION_REASON),
                xmlLoader.getDirectStringOrEmpty(REJECTION_ADDITIONAL_INFO)
            )
        } else {
            with(CancellationData.Builder()) {
                setAccountBalance(xmlLoader.getString(BALANCE_AMOUNT_TAG))
                // A null from getString leaves the date unset. A present value that does not fit
                // the pattern makes parse throw ParseException, which propagates out of extract.
                xmlLoader.getString(TRANSACTION_DATE_TIME)?.let {
                    setTransactionDateTime(simpleDateFormat.parse(it))
                }
                setTransactionReference(xmlLoader.getString(TRANSACTION_REF))

                // Known codes map one to one. An empty value maps to NO_RSPN_TAG, and any other
                // code, for example a lowercase appr, falls back to TECHNICAL_ERROR.
                val transactionStatus = xmlLoader.getStringOrEmpty(
                    AUTH_TRANSACTION_STATUS
                ).let { status ->
                    when (status) {
                        "APPR" -> CancelTransactionStatus.APPROVED
                        "DECL" -> CancelTransactionStatus.DECLINED
                        "TECH" -> CancelTransactionStatus.TECHNICAL_ERROR
                        "" -> CancelTransactionStatus.NO_RSPN_TAG
                        else -> CancelTransactionStatus.TECHNICAL_ERROR
                    }
                }
                setCancellationTransactionStatus(transactionStatus)
                setResponseReason(xmlLoader.getStringOrEmpty(RESPONSE_REASON))
                setAccountBalance(xmlLoader.getDirectStringOrEmpty(BALANCE_AMOUNT_TAG))
                Result.Success(build())
            }
        }
    }
}
