/*
 * Adapts the SDK's payment request data, app, merchant, sub-merchant and device details to the
 * request interfaces of the authorization API. A single instance implements the request and every
 * nested part, so card, pinPadInfo and transaction all return this same object. Each value is read
 * from the wrapped data on each access rather than stored. Optional sections (encryption,
 * instalment, mag stripe, ICC) are exposed only when their source data is non-null. Their inner
 * fields throw IllegalStateException when that data is absent, so callers must check the section
 * accessor before reading its fields.
 */
package stone.providers.model.auth.payment

import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiAppInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionContentTypeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiEncryptionData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiPinPadInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiSponsoredMerchantInfo
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiAuthenticationModeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiCard
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiEntryModeEnum
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiIccData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.card.ApiMagStripeData
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiInstalment
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransaction
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction.ApiTransactionTypeEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.application.xml.enums.ContentTypeEnum

@Suppress("TooManyFunctions", "NotImplementedDeclaration")
data class PaymentApiRequest(
    private val paymentRequestData: PaymentRequestData,
    private val clientAppInfo: ClientAppInfo,
    private val subMerchantInfo: SubMerchantInfo?,
    private val deviceInfo: DeviceInfo,
    private val merchantData: MerchantData,
    private val isDelayedCapture: Boolean
) : ApiRequest, ApiCard, ApiEncryptionData, ApiTransaction,
    ApiInstalment, ApiPinPadInfo, ApiMagStripeData,
    ApiIccData {

    /**
     * Order id, amount and initiator id are passed through from transactionDetail unchanged, with
     * no formatting or validation here.
     */
    override val orderId: String get() = paymentRequestData.transactionDetail.orderId

    override val amount: String get() = paymentRequestData.transactionDetail.amount

    override val sponsoredMerchantInfo: ApiSponsoredMerchantInfo? get() = subMerchantInfo

    /**
     * The merchant and app info objects are handed over directly, so they must themselves
     * implement the API interfaces.
     */
    override val merchantInfo: ApiMerchantInfo get() = merchantData

    /**
     * Returns this object rather than a separate card, so the ApiCard members below are read from
     * the same wrapped payment data.
     */
    override val card: ApiCard get() = this

    override val initiatorId: String get() = paymentRequestData.transactionDetail.initiatorId

    override val appInfo: ApiAppInfo get() = clientAppInfo

    /**
     * Inverts the constructor flag: a delayed-capture request (isDelayedCapture = true) is sent
     * with isToCapture = false.
     */
    override val isToCapture: Boolean get() = !isDelayedCapture

    override val pinPadInfo: ApiPinPadInfo get() = this

    override val pan: String get() = paymentRequestData.pan

    override val cardHolderName: String get() = paymentRequestData.cardHolderName

    override val expiryDate: String get() = paymentRequestData.expiryDate

    /**
     * Unlike the magTrack fields, a missing mag stripe section yields null here instead of an
     * exception.
     */
    override val securityCode: String? get() = paymentRequestData.magStripeData?.securityCode

    /**
     * The when has no else branch, so adding a value to EntryModeEnum stops this from compiling
     * until the new value is mapped.
     */
    override val entryMode: ApiEntryModeEnum get() =
        when (paymentRequestData.cardDataEntryMode) {
            EntryModeEnum.ICC -> ApiEntryModeEnum.ICC
            EntryModeEnum.PICC -> ApiEntryModeEnum.PICC
            EntryModeEnum.MAG -> ApiEntryModeEnum.MAG
            EntryModeEnum.PICC_MAG -> ApiEntryModeEnum.PICC_MAG
        }

    /**
     * Maps one to one by name, so each local authentication method needs a matching API constant.
     */
    override val authenticationMode: ApiAuthenticationModeEnum get() =
        when (paymentRequestData.authenticationData.authenticationMode) {
            AuthenticationMethodEnum.BYPASS -> ApiAuthenticationModeEnum.BYPASS
            AuthenticationMethodEnum.OFFLINE_PIN -> ApiAuthenticationModeEnum.OFFLINE_PIN
            AuthenticationMethodEnum.ONLINE_PIN -> ApiAuthenticationModeEnum.ONLINE_PIN
            AuthenticationMethodEnum.PAPER_SIGNATURE -> ApiAuthenticationModeEnum.PAPER_SIGNATURE
            AuthenticationMethodEnum.SIGNATURE_CAPTURE ->
                ApiAuthenticationModeEnum.SIGNATURE_CAPTURE
        }

    /**
     * Acts as the gate for the four encryption getters below: it returns this only when
     * encryptionData exists, and those getters throw otherwise.
     */
    override val encryptionData: ApiEncryptionData? get() =
        paymentRequestData.authenticationData.encryptionData?.let { this }

    override val encryptedKey: String get() =
        paymentRequestData.authenticationData.encryptionData?.encryptedKey
            ?: throw IllegalStateException("Encryption Data can't be null")

    override val encryptedData: String get() =
        paymentRequestData.authenticationData.encryptionData?.encryptedData
            ?: throw IllegalStateException("Encryption Data can't be null")

    override val keyDerivationId: String get() =
        paymentRequestData.authenticationData.encryptionData?.keyDerivationId
            ?: throw IllegalStateException("Encryption Data can't be null")

    /**
     * The null check runs before the mapping, so a missing section throws rather than reaching the
     * when. EnvelopedData maps to the differently named ENVELOPE_DATA.
     */
    override val encryptionContentType: ApiEncryptionContentTypeEnum get() =
        when (paymentRequestData.authenticationData.encryptionData?.encryptionContentType
            ?: throw IllegalStateException("Encryption Data can't be null")) {
            ContentTypeEnum.PlainData -> ApiEncryptionContentTypeEnum.PLAIN_DATA
            ContentTypeEnum.SignedData -> ApiEncryptionContentTypeEnum.SIGNED_DATA
            ContentTypeEnum.EnvelopedData -> ApiEncryptionContentTypeEnum.ENVELOPE_DATA
            ContentTypeEnum.DigestedData -> ApiEncryptionContentTypeEnum.DIGESTED_DATA
            ContentTypeEnum.EncryptedData -> ApiEncryptionContentTypeEnum.ENCRYPTED_DATA
            ContentTypeEnum.AuthenticatedData -> ApiEncryptionContentTypeEnum.AUTHENTICATED_DATA
        }

    override val sequenceNumber: String get() = paymentRequestData.sequenceNumber

    /**
     * Reads withInterest from the instalment data and throws when that data is null, so callers
     * must check installment first.
     */
    override fun hasInterest(): Boolean = paymentRequestData.transactionDetail.instalmentData?.withInterest
        ?: throw IllegalStateException("InstalmentData can't be null")

    /**
     * Non-null only when instalment data is present; hasInterest and total depend on this same
     * condition.
     */
    override val installment: ApiInstalment? get() =
        paymentRequestData.transactionDetail.instalmentData?.let { this }

    /**
     * Returns this only with mag stripe data present, which guards magTrack1 to magTrack3.
     */
    override val magStripeData: ApiMagStripeData? get() = paymentRequestData.magStripeData?.let { this }

    override val magTrack1: String get() =
        paymentRequestData.magStripeData?.track1 ?: throw IllegalStateException("MagStripeData can't be null")

    override val magTrack2: String get() =
        paymentRequestData.magStripeData?.track2 ?: throw IllegalStateException("MagStripeData can't be null")

    override val magTrack3: String get() =
        paymentRequestData.magStripeData?.track3 ?: throw IllegalStateException("MagStripeData can't be null")

    /**
     * Returns this only with ICC data present, which guards iccTrack2 and emvData.
     */
    override val iccData: ApiIccData? get() = paymentRequestData.iccData?.let { this }

    override val iccTrack2: String get() =
        paymentRequestData.iccData?.track2 ?: throw IllegalStateException("IccData can't be null")

    override val emvData: String get() =
        paymentRequestData.iccData?.emvRelatedData ?: throw IllegalStateException("IccData can't be null")

    /**
     * The instalment count is the number of parcels; for example, 3 parcels gives total = 3.
     */
    override val total: Int get() = paymentRequestData.transactionDetail.instalmentData?.numberOfParcels
        ?: throw IllegalStateException("InstalmentData can't be null")

    override val transactionType: ApiTransactionTypeEnum get() =
        when (paymentRequestData.transactionDetail.transactionType) {
            TypeOfTransactionEnum.DEBIT -> ApiTransactionTypeEnum.DEBIT
            TypeOfTransactionEnum.CREDIT -> ApiTransactionTypeEnum.CREDIT
            TypeOfTransactionEnum.VOUCHER -> ApiTransactionTypeEnum.VOUCHER
            // Both instant-payment types throw, but only when this property is read. Building the
            // object with such a type succeeds, and the failure appears later, when the request is
            // serialized or inspected.
            TypeOfTransactionEnum.PIX,
            TypeOfTransactionEnum.INSTANT_PAYMENT ->
                throw IllegalStateException("Instant payment not supported for this API")
        }

    override val isFallbackEnabled: Boolean get() = paymentRequestData.transactionDetail.isFallback

    override val model: String get() = deviceInfo.model

    override val serialNumber: String get() = deviceInfo.serialNumber

    override val manufacturer: String get() = deviceInfo.manufacturer

    /**
     * The API's version number is the device OS version, not the SDK version.
     */
    override val versionNumber: String get() = deviceInfo.osVersion

    /**
     * Joins the platform label and SDK version with a pipe: a POS device gives POS-ANDROID|SDK v
     * followed by sdkVersion, and any other device uses PINPAD as the label.
     */
    override val platformName: String get() =
        "${if (deviceInfo.isPos) POS_PLATFORM_NAME else PINPAD_PLATFORM_NAME}|SDK v${deviceInfo.sdkVersion}"

    /**
     * Only non-POS devices report a channel (MPOS); for POS devices the field is null.
     */
    override val transactionChannel: String? get() =
        if (!deviceInfo.isPos) PINPAD_TRANSACTION_CHANNEL else null

    override val transaction: ApiTransaction get() = this

    companion object {
        /**
         * These labels are placed directly into platformName and transactionChannel, so changing
         * them changes what is sent to the API.
         */
        private const val POS_PLATFORM_NAME = "POS-ANDROID"
        private const val PINPAD_TRANSACTION_CHANNEL = "MPOS"
        private val PINPAD_PLATFORM_NAME = "PINPAD"
    }
}
