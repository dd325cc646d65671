/*
 * Turns a loaded authorization response into a Result: a rejection document becomes Result.Error,
 * and anything else becomes Result.Success wrapping PaymentData. Every field is pulled from the
 * XmlLoader either by a full path from ParserConstants.TagsPaths or by a short name from
 * DirectTags. Raw codes are translated into domain values along the way. The shared date formatter
 * is the only state the object keeps.
 */
package br.com.calnolio.sdk.android.auth.payment.data.parser.authorization

import android.annotation.SuppressLint
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.ParserConstants.AuthAccountFundingSourceValues
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.ParserConstants.AuthStatusTypes
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.ParserConstants.Companion.NO_ANY
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.ParserConstants.DirectTags
import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.ParserConstants.TagsPaths
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.AuthTransactionStatus
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.PaymentData
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result
import br.com.calnolio.sdk.android.infrastructure.xml.loader.XmlLoader
import java.text.SimpleDateFormat

object DataExtractor {
    /**
     * The pattern has no offset, so text is read in the device's default time zone. Because
     * parse(String) need not consume the whole input, trailing fractional seconds or a zone suffix
     * are ignored rather than rejected.
     */
    @SuppressLint("SimpleDateFormat")
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

    fun extract(xmlLoader: XmlLoader): Result {
        // The rejection marker is checked first, so a rejection never reaches the success mapping
        // below.
        if (xmlLoader.hasTag(DirectTags.REJECTION_TAG)) {
            return Result.Error(
                xmlLoader.getDirectStringOrEmpty(DirectTags.REJECTION_REASON),
                xmlLoader.getDirectStringOrEmpty(DirectTags.REJECTION_ADDITIONAL_INFO)
            )
        }

        // Nullable getters pass null straight into the builder, while OrEmpty getters pass their
        // strings through. The placeholder NO_ANY ("N/A") for the authorization code is turned
        // into null by takeUnless. The qualifier is kept only when the funding source equals
        // "Prepaid" ignoring case: "PREPAID" passes unchanged, while "Credit" becomes null.
        return Result.Success(
            PaymentData.Builder()
                .setAmount(
                    xmlLoader.getStringOrEmpty(TagsPaths.AMOUNT)
                )
                .setCardBrandName(
                    xmlLoader.getStringOrEmpty(TagsPaths.CARD_BRAND_NAME)
                )
                .setAcquirerTransactionKey(
                    xmlLoader.getStringOrEmpty(TagsPaths.ATK)
                )
                .setAuthorizationCode(
                    xmlLoader.getStringOrEmpty(TagsPaths.AUTHENTICATION_CODE).takeUnless { authCode ->
                        authCode == NO_ANY
                    }
                )
                .setIccRelatedData(
                    xmlLoader.getString(TagsPaths.ICC_RELATED_DATA)
                )
                .setDelayedCapture(
                    xmlLoader.getBooleanOrFalse(TagsPaths.DELAYED_CAPTURE)
                )
                .apply {
                    // The date setter runs only when the tag text is non-null. An unparseable
                    // value makes SimpleDateFormat.parse throw ParseException out of extract
                    // instead of producing a Result.
                    xmlLoader.getString(TagsPaths.TRANSCATION_DATE_TIME)?.let { date ->
                        setTransactionDateTime(
                            simpleDateFormat.parse(date)
                        )
                    }
                }
                .setTransactionReference(
                    xmlLoader.getString(TagsPaths.TRANSCATION_REF)
                )
                .setAuthTransactionStatus(
                    when (xmlLoader.getStringOrEmpty(TagsPaths.AUTH_TRANSACTION_STATUS)) {
                        // Status mapping by example: "APPR" gives APPROVED, "DECL" gives DECLINED
                        // and an empty string gives NO_RSPN_TAG. "TECH", or any unknown code such
                        // as "XYZ", falls to the else branch as TECHNICAL_ERROR.
                        AuthStatusTypes.APPROVED -> AuthTransactionStatus.APPROVED
                        AuthStatusTypes.DECLINED -> AuthTransactionStatus.DECLINED
                        AuthStatusTypes.EMPTY_RSPN_TAG -> AuthTransactionStatus.NO_RSPN_TAG
                        else -> AuthTransactionStatus.TECHNICAL_ERROR
                    }
                )
                .setMessage(
                    xmlLoader.getStringFromList(TagsPaths.MESSAGE_CONTENT)
                )
                .setReason(
                    xmlLoader.getStringOrEmpty(TagsPaths.RESPONSE_REASON)
                )
                .setAccountBalance(
                    xmlLoader.getDirectStringOrEmpty(DirectTags.BALANCE_AMOUNT_TAG)
                )
                .setQualifier(
                    xmlLoader.getDirectStringOrEmpty(TagsPaths.ACCOUNT_FUNDING_SOURCE)
                        .let { payType ->
                            payType.takeIf { it.equals(AuthAccountFundingSourceValues.PRE_PAID_VALUE, true) }
                        }
                )
                .build()
        )
    }
}
