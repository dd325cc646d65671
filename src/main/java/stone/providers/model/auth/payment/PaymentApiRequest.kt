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

/**
 * One object implements every request interface, and the getters for nested parts such as getCard
 * and getPinPadInfo return this instead of separate objects.
 */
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

    override fun getOrderId(): String = paymentRequestData.transactionDetail.orderId

    override fun getAmount(): String = paymentRequestData.transactionDetail.amount

    override fun getSponsoredMerchantInfo(): ApiSponsoredMerchantInfo? = subMerchantInfo

    override fun getMerchantInfo(): ApiMerchantInfo = merchantData

    override fun getCard(): ApiCard = this

    override fun getInitiatorId(): String = paymentRequestData.transactionDetail.initiatorId

    override fun getAppInfo(): ApiAppInfo = clientAppInfo

    /**
     * The flags are inverted: a delayed capture reports false, so the API does not capture
     * immediately.
     */
    override fun isToCapture(): Boolean = !isDelayedCapture

    override fun getPinPadInfo(): ApiPinPadInfo = this

    override fun getPan(): String = paymentRequestData.pan

    override fun getCardHolderName(): String = paymentRequestData.cardHolderName

    override fun getExpiryDate(): String = paymentRequestData.expiryDate

    /**
     * Unlike the track getters, this returns null when there is no magnetic stripe data instead of
     * throwing.
     */
    override fun getSecurityCode(): String? = paymentRequestData.magStripeData?.securityCode

    /**
     * This when has no else branch, so adding a value to EntryModeEnum stops compilation until it
     * is mapped here; the same holds for the other enum mappings below.
     */
    override fun getEntryMode(): ApiEntryModeEnum =
        when (paymentRequestData.cardDataEntryMode) {
            EntryModeEnum.ICC -> ApiEntryModeEnum.ICC
            EntryModeEnum.PICC -> ApiEntryModeEnum.PICC
            EntryModeEnum.MAG -> ApiEntryModeEnum.MAG
            EntryModeEnum.PICC_MAG -> ApiEntryModeEnum.PICC_MAG
        }

    override fun getAuthenticationMode(): ApiAuthenticationModeEnum =
        when (paymentRequestData.authenticationData.authenticationMode) {
            AuthenticationMethodEnum.BYPASS -> ApiAuthenticationModeEnum.BYPASS
            AuthenticationMethodEnum.OFFLINE_PIN -> ApiAuthenticationModeEnum.OFFLINE_PIN
            AuthenticationMethodEnum.ONLINE_PIN -> ApiAuthenticationModeEnum.ONLINE_PIN
            AuthenticationMethodEnum.PAPER_SIGNATURE -> ApiAuthenticationModeEnum.PAPER_SIGNATURE
            AuthenticationMethodEnum.SIGNATURE_CAPTURE ->
                ApiAuthenticationModeEnum.SIGNATURE_CAPTURE
        }

    /**
     * Returns this only when encryption data exists, so a caller that checks for null here never
     * reaches the throwing getters below; the same pattern backs getInstallment, getMagStripeData
     * and getIccData.
     */
    override fun getEncryptionData(): ApiEncryptionData? =
        paymentRequestData.authenticationData.encryptionData?.let { this }

    /**
     * Throws instead of returning a blank key, so a request built without encryption data fails at
     * once rather than going out with empty fields.
     */
    override fun getEncryptedKey(): String =
        paymentRequestData.authenticationData.encryptionData?.encryptedKey
            ?: throw IllegalStateException("Encryption Data can't be null")

    override fun getEncryptedData(): String =
        paymentRequestData.authenticationData.encryptionData?.encryptedData
            ?: throw IllegalStateException("Encryption Data can't be null")

    override fun getKeyDerivationId(): String =
        paymentRequestData.authenticationData.encryptionData?.keyDerivationId
            ?: throw IllegalStateException("Encryption Data can't be null")

    /**
     * The null check sits inside the when subject, so a missing content type throws before any
     * mapping is tried.
     */
    override fun getEncryptionContentType(): ApiEncryptionContentTypeEnum =
        when (paymentRequestData.authenticationData.encryptionData?.encryptionContentType
            ?: throw IllegalStateException("Encryption Data can't be null")) {
            ContentTypeEnum.PlainData -> ApiEncryptionContentTypeEnum.PLAIN_DATA
            ContentTypeEnum.SignedData -> ApiEncryptionContentTypeEnum.SIGNED_DATA
            ContentTypeEnum.EnvelopedData -> ApiEncryptionContentTypeEnum.ENVELOPE_DATA
            ContentTypeEnum.DigestedData -> ApiEncryptionContentTypeEnum.DIGESTED_DATA
            ContentTypeEnum.EncryptedData -> ApiEncryptionContentTypeEnum.ENCRYPTED_DATA
            ContentTypeEnum.AuthenticatedData -> ApiEncryptionContentTypeEnum.AUTHENTICATED_DATA
        }

    override fun getSequenceNumber(): String = paymentRequestData.sequenceNumber

    override fun hasInterest(): Boolean = paymentRequestData.transactionDetail.instalmentData?.withInterest
        ?: throw IllegalStateException("InstalmentData can't be null")

    override fun getInstallment(): ApiInstalment? =
        paymentRequestData.transactionDetail.instalmentData?.let { this }

    override fun getMagStripeData(): ApiMagStripeData? = paymentRequestData.magStripeData?.let { this }

    override fun getMagTrack1(): String =
        paymentRequestData.magStripeData?.track1 ?: throw IllegalStateException("MagStripeData can't be null")

    override fun getMagTrack2(): String =
        paymentRequestData.magStripeData?.track2 ?: throw IllegalStateException("MagStripeData can't be null")

    override fun getMagTrack3(): String =
        paymentRequestData.magStripeData?.track3 ?: throw IllegalStateException("MagStripeData can't be null")

    override fun getIccData(): ApiIccData? = paymentRequestData.iccData?.let { this }

    override fun getIccTrack2(): String =
        paymentRequestData.iccData?.track2 ?: throw IllegalStateException("IccData can't be null")

    override fun getEmvData(): String =
        paymentRequestData.iccData?.emvRelatedData ?: throw IllegalStateException("IccData can't be null")

    /**
     * The instalment total is the number of parcels; reaching this without instalment data throws,
     * just as hasInterest does.
     */
    override fun getTotal(): Int = paymentRequestData.transactionDetail.instalmentData?.numberOfParcels
        ?: throw IllegalStateException("InstalmentData can't be null")

    override fun getTransactionType(): ApiTransactionTypeEnum =
        when (paymentRequestData.transactionDetail.transactionType) {
            TypeOfTransactionEnum.DEBIT -> ApiTransactionTypeEnum.DEBIT
            TypeOfTransactionEnum.CREDIT -> ApiTransactionTypeEnum.CREDIT
            TypeOfTransactionEnum.VOUCHER -> ApiTransactionTypeEnum.VOUCHER
            // PIX and INSTANT_PAYMENT have no counterpart in ApiTransactionTypeEnum, so asking for
            // the type of such a transaction always throws here.
            TypeOfTransactionEnum.PIX,
            TypeOfTransactionEnum.INSTANT_PAYMENT ->
                throw IllegalStateException("Instant payment not supported for this API")
        }

    override fun isFallbackEnabled(): Boolean = paymentRequestData.transactionDetail.isFallback

    override fun getModel(): String = deviceInfo.model

    override fun getSerialNumber(): String = deviceInfo.serialNumber

    override fun getManufacturer(): String = deviceInfo.manufacturer

    override fun getVersionNumber(): String = deviceInfo.osVersion

    /**
     * The result is a prefix and the SDK version joined by a pipe, e.g. POS-ANDROID|SDK v plus
     * sdkVersion on a POS, or PINPAD|SDK v plus sdkVersion otherwise.
     */
    override fun getPlatformName(): String =
        "${if (deviceInfo.isPos) POS_PLATFORM_NAME else PINPAD_PLATFORM_NAME}|SDK v${deviceInfo.sdkVersion}"

    /**
     * Only a pinpad sends a channel; a POS returns null.
     */
    override fun getTransactionChannel(): String? =
        if (!deviceInfo.isPos) PINPAD_TRANSACTION_CHANNEL else null

    override fun getTransaction(): ApiTransaction = this

    companion object {
        private const val POS_PLATFORM_NAME = "POS-ANDROID"
        private const val PINPAD_TRANSACTION_CHANNEL = "MPOS"
        private val PINPAD_PLATFORM_NAME = "PINPAD"
    }
}
