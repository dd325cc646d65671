/*
 * Provides the shared authorization layer that builds payment, capture, cancellation and reversion
 * requests and turns their asynchronous results into state that callers read afterwards. Each
 * operation is an inner class that maps a TransactionObject, and for payments also pinpad or POS
 * card data, into an API request model. Its get*Provider methods hand out lambdas that route the
 * SDK's abort, complete and error callbacks to private handlers. Every handler path ends by
 * counting down the shared doneExecution latch exactly once, so a thread waiting on it resumes
 * after each outcome. Results go into responseCodeEnum, messageFromAuthorize, per-operation fields
 * or the TransactionObject itself, so they should be read only after the latch opens.
 */
package stone.providers

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PaymentInfo
import br.com.calnolio.payment.domain.enums.AuthMethodEnum
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationSendEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.CancelTransactionStatus
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result as CancelResult
import br.com.calnolio.sdk.android.auth.capture.domain.model.events.CaptureSendEvent
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.CaptureTransactionStatus
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.Result as CaptureResult
import br.com.calnolio.sdk.android.auth.payment.domain.model.events.PaymentSendEvent
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result as PaymentResult

import java.net.UnknownHostException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import stone.application.enums.CardBrandEnum
import stone.application.enums.EntryMode
import stone.application.enums.ErrorsEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.xml.enums.ContentTypeEnum
import stone.application.xml.enums.InstalmentTypeEnum
import stone.application.xml.enums.ResponseCodeEnum
import stone.database.transaction.TransactionObject
import stone.providers.commands.gcr.GcrResponseCommand
import stone.providers.commands.goc.GocResponseCommand
import stone.providers.commands.gpn.GpnResponseCommand
import stone.providers.model.auth.cancel.CancellationApiRequest
import stone.providers.model.auth.cancel.DeviceInfo
import stone.providers.model.auth.cancel.MerchantInfo
import stone.providers.model.auth.cancel.TransactionInfo
import stone.providers.model.auth.capture.CaptureApiRequest
import stone.providers.model.auth.payment.AuthenticationData
import stone.providers.model.auth.payment.AuthenticationMethodEnum
import stone.providers.model.auth.payment.ClientAppInfo
import stone.providers.model.auth.payment.EncryptionData
import stone.providers.model.auth.payment.EntryModeEnum
import stone.providers.model.auth.payment.IccData
import stone.providers.model.auth.payment.InstalmentData
import stone.providers.model.auth.payment.MagStripeData
import stone.providers.model.auth.payment.MerchantData
import stone.providers.model.auth.payment.MobileDataInfo
import stone.providers.model.auth.payment.NetworkUsage
import stone.providers.model.auth.payment.PaymentApiRequest
import stone.providers.model.auth.payment.PaymentRequestData
import stone.providers.model.auth.payment.SubMerchantInfo
import stone.providers.model.auth.payment.TransactionDetail
import stone.providers.model.auth.revert.CancellationReason
import stone.providers.model.auth.revert.ReversionApiRequest
import stone.repository.transaction.TransactionRepository
import stone.user.UserModel
import stone.utils.CacheHelper
import stone.utils.DateUtils
import stone.utils.PinpadObject
import stone.utils.SelveTixDevice
import stone.utils.ResettableCountDownLatch
import stone.utils.Stone
import stone.utils.StopWatch
import stone.utils.TransactionParseUtil
import stone.utils.extensions.getDecryptedPinBlk
import stone.utils.extensions.getDecryptedKeySerialNumber
import stone.utils.extensions.getDecryptedEmvData
import stone.utils.extensions.getDecryptedPanCard
import stone.utils.extensions.getDecryptedExpirationDate
import stone.utils.extensions.getDecryptedFirstTrack
import stone.utils.extensions.getDecryptedSecondTrack
import stone.utils.extensions.getDecryptedThirdTrack
import stone.utils.extensions.isTransactionError

/**
 * Subclasses reuse the inner classes, which read and write the outer instance's latch, stop watch,
 * device and error state, so one provider instance carries one operation's state at a time.
 */
abstract class BaseAuthProvider : BaseProvider {
    /**
     * Volatile makes a replacement latch assigned on one thread visible to the callback threads
     * that count it down; it starts at a count of one, which matches the single countDown that
     * each handler path performs.
     */
    @Volatile
    var doneExecution: ResettableCountDownLatch = ResettableCountDownLatch(1)

    /**
     * Filled from the payment response message on a successful Payment completion and left as it
     * was on every other path.
     */
    var messageFromAuthorize: String? = null
    /**
     * Assigned by the Cancellation and Capture success handlers; reading it before either has run
     * throws UninitializedPropertyAccessException, and error results leave any earlier value in
     * place.
     */
    lateinit var responseCodeEnum: ResponseCodeEnum

    /**
     * Sent as sdkVersion in every payment request's device info; only the injecting constructor
     * replaces this default.
     */
    private var buildVersion: String = "4.12.2"
    var stopWatch: StopWatch = StopWatch()

    /**
     * Open so subclasses can supply their own tag; the handlers pass it to every error log call.
     */
    open val tag: String = javaClass.name

    /**
     * Supplies the device serial, manufacturer, model and firmware used in cancellation, reversion
     * and POS payment requests.
     */
    private val selveTixDevice: SelveTixDevice

    /**
     * Both context-only constructors take the device from Stone instead of receiving it as an
     * argument.
     */
    constructor(context: Context) : super(context) {
        selveTixDevice = Stone.getSelveTixDevice()
    }

    constructor(context: Context, userModel: UserModel) : super(context, userModel) {
        selveTixDevice = Stone.getSelveTixDevice()
    }

    /**
     * Takes every collaborator from the caller, including the stop watch and build version,
     * instead of the defaults the other constructors keep.
     */
    constructor(
        context: Context,
        stopWatch: StopWatch,
        cacheHelper: CacheHelper,
        transactionRepository: TransactionRepository,
        buildVersion: String,
        selveTixDevice: SelveTixDevice
    ) : super(context, cacheHelper, transactionRepository) {
        this.stopWatch = stopWatch
        this.buildVersion = buildVersion
        this.selveTixDevice = selveTixDevice
    }

    /**
     * Handles an undo request for a transaction: builds the request from stored transaction data
     * and converts the reply into responseCodeEnum and actionCode.
     */
    open inner class Cancellation {
        /**
         * Holds the response reason of the last successful cancellation; an error result or an
         * abort leaves it unchanged.
         */
        var actionCode: String? = null
        private fun onAbort() {
            doneExecution.countDown()
        }

        /**
         * An Error result only logs reason and additional info; a Success result maps its status,
         * so both TECHNICAL_ERROR and NO_RSPN_TAG become TechnicalError while APPROVED and
         * DECLINED map one to one.
         */
        private fun onComplete(result: CancelResult) {
            when (result) {
                is CancelResult.Error -> {
                    logger.error(tag, "${result.reason} : ${result.additionalInfo}")
                    doneExecution.countDown()
                    return
                }

                else -> {
                    val cancelData = (result as CancelResult.Success).cancelData
                    responseCodeEnum = when (cancelData.cancelTransactionStatus) {
                        CancelTransactionStatus.APPROVED -> {
                            ResponseCodeEnum.Approved
                        }

                        CancelTransactionStatus.DECLINED -> {
                            ResponseCodeEnum.Declined
                        }

                        CancelTransactionStatus.TECHNICAL_ERROR -> {
                            ResponseCodeEnum.TechnicalError
                        }

                        CancelTransactionStatus.NO_RSPN_TAG -> {
                            ResponseCodeEnum.TechnicalError
                        }
                    }
                    // Kept even for declined replies, so callers can see why the cancellation was
                    // refused.
                    actionCode = cancelData.responseReason
                }
            }
            doneExecution.countDown()
        }


        /**
         * Logs the throwable and releases the waiting thread without touching responseCodeEnum or
         * actionCode.
         */
        private fun onError(e: Throwable) {
            logger.error(tag, e.message, e)
            doneExecution.countDown()
        }

        /**
         * Throws ParseException when the stored date and time, joined as date T time, do not match
         * the yyyy-MM-dd'T'HH:mm:ss pattern of the shared formatter.
         */
        @Throws(ParseException::class)
        fun fromTransactionObjectToCancellationApiRequest(transactionObject: TransactionObject): CancellationApiRequest {
            // On a SelveTix device the reported identity comes from its device info, with empty
            // strings where that info is missing; otherwise the serial is the literal Mobile and
            // the manufacturer and model come from the phone's Build fields.
            val deviceInfo: DeviceInfo = if (Stone.getSelveTixDevice().isSelveTix) {
                DeviceInfo(
                    selveTixDevice.selveTixDeviceInfo?.serialNumber ?: "",
                    selveTixDevice.selveTixDeviceInfo?.manufacturerName ?: "",
                    selveTixDevice.selveTixDeviceInfo?.manufacturerName ?: ""
                )
            } else {
                DeviceInfo(
                    serialNumber = "Mobile",
                    manufacturer = Build.MANUFACTURER,
                    model = Build.MODEL
                )
            }

            // The acquirer key falls back to an empty string when it is missing, and isCapture is
            // always sent as true whatever the stored transaction says.
            return CancellationApiRequest(
                deviceInfoData = deviceInfo,
                merchantInfoData = MerchantInfo(
                    id = transactionObject.saleAffiliationKey ?: ""
                ),
                transactionInfoData = TransactionInfo(
                    transactionKey = transactionObject.acquirerTransactionKey
                        ?: "",
                    initiatorTransactionKey = transactionObject.initiatorTransactionKey,
                    isCapture = true,
                    amount = transactionObject.amount,
                    transactionDateTime = dateFormat.parse("${transactionObject.date}T${transactionObject.time}")
                )
            )
        }

        /**
         * Each provider adapts an SDK callback signature to a private handler and drops the event
         * argument the handlers never use.
         */
        fun getOnAbortProvider(): (findEvent: CancellationSendEvent) -> Unit =
            { onAbort() }

        fun getOnCompleteProvider(): (CancelResult, result: CancellationSendEvent) -> Unit =
            { result, _ -> onComplete(result) }

        fun getOnErrorProvider(): (Throwable, result: CancellationSendEvent) -> Unit =
            { throwable, _ -> onError(throwable) }
    }

    /**
     * Handles capture of a previously authorized transaction and maps the reply into
     * responseCodeEnum; unlike Cancellation it keeps no response reason.
     */
    open inner class Capture {
        private fun onAbort() {
            doneExecution.countDown()
        }

        /**
         * Uses the same status mapping as Cancellation.onComplete; an Error result returns early
         * after logging, and both branches end with a single countDown.
         */
        private fun onComplete(result: CaptureResult) {
            when (result) {
                is CaptureResult.Error -> {
                    logger.error(tag, "${result.reason} : ${result.additionalInfo}")
                    doneExecution.countDown()
                    return
                }

                else -> {
                    val captureData = (result as CaptureResult.Success).captureData
                    // Both NO_RSPN_TAG and TECHNICAL_ERROR end up as TechnicalError, so callers
                    // cannot tell a missing response tag from a technical failure.
                    responseCodeEnum = when (captureData.captureTransactionStatus) {
                        CaptureTransactionStatus.APPROVED -> {
                            ResponseCodeEnum.Approved
                        }

                        CaptureTransactionStatus.DECLINED -> {
                            ResponseCodeEnum.Declined
                        }

                        CaptureTransactionStatus.TECHNICAL_ERROR -> {
                            ResponseCodeEnum.TechnicalError
                        }

                        CaptureTransactionStatus.NO_RSPN_TAG -> {
                            ResponseCodeEnum.TechnicalError
                        }
                    }
                }
            }
            doneExecution.countDown()
        }


        private fun onError(e: Throwable) {
            logger.error(tag, e.message, e)
            doneExecution.countDown()
        }

        /**
         * Builds a capture request keyed by the acquirer transaction key, falling back to the
         * initiator key when the acquirer key is null; only the merchant id and amount go with it.
         */
        fun fromTransactionObjectToCaptureApiRequest(transactionObject: TransactionObject): CaptureApiRequest {

            return CaptureApiRequest(
                merchantInfoData = stone.providers.model.auth.capture.MerchantInfo(
                    id = transactionObject.saleAffiliationKey ?: ""
                ),
                transactionInfoData = stone.providers.model.auth.capture.TransactionInfo(
                    transactionKey = transactionObject.acquirerTransactionKey
                        ?: transactionObject.initiatorTransactionKey,
                    amount = transactionObject.amount,
                )
            )
        }

        /**
         * Same adaptation as in Cancellation: the event argument is ignored and the lambda calls
         * the private handler.
         */
        fun getOnAbortProvider(): (findEvent: CaptureSendEvent) -> Unit =
            { _ -> onAbort() }

        fun getOnCompleteProvider(): (CaptureResult, result: CaptureSendEvent) -> Unit =
            { result, _ -> onComplete(result) }

        fun getOnErrorProvider(): (Throwable, result: CaptureSendEvent) -> Unit =
            { throwable, _ -> onError(throwable) }
    }

    /**
     * Covers one authorization: maps card data into a PaymentApiRequest and, on completion, writes
     * the acquirer's answer back into the TransactionObject given to the constructor.
     */
    inner class Payment(private val transactionObject: TransactionObject) {
        /**
         * Declared for callers but never assigned by any handler in this class.
         */
        var reason: String? = null
        /**
         * Set when the payment fails, is rejected or needs reversion; it stays null after a
         * successful response, so callers check it once the latch opens.
         */
        var authThrowable: Throwable? = null
        /**
         * The app name is cut so that name plus version fit MAX_SHORTNAME_SIZE: with version
         * 1.2.3, five characters, at most 28 characters of the name remain. The package name keeps
         * its last 35 characters.
         */
        private fun getClientAppInfo(): ClientAppInfo = ClientAppInfo(
            appName = clientAppName.take(MAX_SHORTNAME_SIZE - clientAppVersionName.length),
            packageName = clientPackageName.takeLast(MAX_IDENTIFICATION_SIZE),
            version = clientAppVersionName
        )

        /**
         * Only the exact strings NONE and MCHT are recognized; any other value, null included, is
         * treated as Issuer.
         */
        private fun getInstalmentTypeEnum(paymentInfo: PaymentInfo): InstalmentTypeEnum =
            when (paymentInfo.installmentsType) {
                "NONE" -> InstalmentTypeEnum.None
                "MCHT" -> InstalmentTypeEnum.Merchant
                else -> InstalmentTypeEnum.Issuer
            }

        /**
         * True only for APPROVED; balance is stored just for approved transactions.
         */
        private fun hasApproval(transactionStatusEnum: TransactionStatusEnum) =
            when (transactionStatusEnum) {
                TransactionStatusEnum.APPROVED -> true
                else -> false
            }

        /**
         * Marks the four benefit-card brands for which the account balance from the response is
         * kept.
         */
        private fun isTicket(cardBrandEnum: CardBrandEnum) =
            when (cardBrandEnum) {
                CardBrandEnum.TICKET, CardBrandEnum.ALELO, CardBrandEnum.SODEXO, CardBrandEnum.VR -> true
                else -> false
            }

        private fun onAbort() {
            doneExecution.countDown()
        }

        /**
         * Order matters: the elapsed time is stored first, then a pending-error status wins over
         * the response, then an Error result rejects, and only a Success reaches the field copying
         * below.
         */
        private fun onComplete(result: PaymentResult) {
            logger.trace("PaymentApi.onComplete(result = {}", result)
            // Recorded before any branch so rejected and pending-reversion payments also carry
            // their timing.
            transactionObject.timeToPassTransaction = stopWatch.stopCountAndGetTime()
            // A status already flagged as an error takes priority over whatever the acquirer
            // returned, so even a successful response ends with a Pending reversion throwable and
            // the returned data is not copied.
            if (transactionObject.transactionStatus.isTransactionError()) {
                setAuthThrowableAndFreeThread(Exception("Pending reversion"))
                return
            } else if (result is PaymentResult.Error) {
                transactionObject.transactionStatus = TransactionStatusEnum.REJECTED
                errorsList.add(ErrorsEnum.ACCEPTOR_REJECTION)
                setAuthThrowableAndFreeThread(Exception("Transaction rejected"))
                return
            }
            // Both early returns cover the other result kinds, so this cast can only meet a
            // Success.
            result as PaymentResult.Success
            val paymentData = result.paymentData
            transactionObject.acquirerTransactionKey = paymentData.acquirerTransactionKey
            transactionObject.authorizationCode = paymentData.authorizationCode
            transactionObject.iccRelatedData = paymentData.iccRelatedData
            transactionObject.transactionReference = paymentData.transactionReference
            transactionObject.actionCode = paymentData.reason
            messageFromAuthorize = paymentData.message
            // Qualifiers are added before the status is computed, and each one found in the
            // response is appended to the transaction.
            setQualifierIfNeeded(paymentData.qualifier)
            // This local shadows the outer responseCodeEnum property, so a payment never updates
            // that property; the value feeds only the status parsing below.
            val responseCodeEnum: ResponseCodeEnum = paymentData.authTransactionStatus.toResponseCodeEnum()
            val transactionStatusEnumAndCommandActionCode =
                TransactionParseUtil.getTransactionStatusAndCommandActionCode(responseCodeEnum, paymentData.reason.orEmpty())
            var commandActionCode = transactionStatusEnumAndCommandActionCode.second
            val transactionStatusEnum = transactionStatusEnumAndCommandActionCode.first
            // The status has to be written before setBalanceIfNeeded runs, because that method
            // reads transactionStatus to decide whether the balance is kept.
            transactionObject.transactionStatus = transactionStatusEnum
            transactionObject.commandActionCode = commandActionCode
            // Kept only for approved benefit-card payments; for other brands the balance in the
            // response is dropped.
            setBalanceIfNeeded(paymentData.accountBalance)
            // A null or empty brand name leaves the stored name alone; otherwise it is stored
            // upper-cased with the root locale, so no locale-specific case mapping applies.
            setCardBrandNameIfNeeded(paymentData.cardBrandName)
            doneExecution.countDown()
        }

        /**
         * Wraps the failure in an UnknownHostException that keeps only the message, so callers
         * inspecting authThrowable see that type whatever the real cause was.
         */
        private fun onError(e: Throwable) {
            setAuthThrowableAndFreeThread(UnknownHostException(e.message))
        }

        /**
         * Stores the throwable before counting down, so a thread released by the latch already
         * sees it.
         */
        private fun setAuthThrowableAndFreeThread(authThrowable: Throwable) {
            this.authThrowable = authThrowable
            doneExecution.countDown()
        }

        /**
         * Both conditions must hold: a benefit brand from isTicket and an approved status after
         * the latest update.
         */
        private fun setBalanceIfNeeded(balance: String?) {
            if (isTicket(transactionObject.cardBrand) && hasApproval(transactionObject.transactionStatus)) {
                transactionObject.balance = balance
            }
        }

        private fun setCardBrandNameIfNeeded(cardBrandName: String?) {
            if (cardBrandName != null && cardBrandName.isNotEmpty()) {
                transactionObject.cardBrandName = cardBrandName.uppercase(Locale.ROOT)
            }
        }

        /**
         * Splits on semicolons and adds every piece: A;B adds A and B, and a trailing semicolon as
         * in A; also adds an empty qualifier.
         */
        private fun setQualifierIfNeeded(qualifier: String?) {
            if (qualifier != null) {
                // A string without any semicolon is added whole as a single qualifier.
                for (qualifierItem in qualifier.split(';')) {
                    transactionObject.addQualifier(qualifierItem)
                }
            }
        }

        /**
         * Trims every character at or below the space character from both ends, control characters
         * included, and turns null into an empty string.
         */
        private fun validateTrackData(track: String?): String {
            return track
                ?.trim { it <= ' ' }.orEmpty()
        }

        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class
        )
        /**
         * The transactionObject parameter shadows the Payment's own property, so the request is
         * built from the argument while onComplete later writes results into the object passed to
         * the constructor.
         */
        fun fromPinpadDataToPaymentApiRequestMapper(
            pinpadObject: PinpadObject,
            gcr: GcrResponseCommand?,
            goc: GocResponseCommand?,
            gpn: GpnResponseCommand?,
            transactionObject: TransactionObject
        ): PaymentApiRequest {


            // An online PIN from the GOC response takes precedence; otherwise any GPN response
            // supplies the PIN block, and with neither the block is null.
            val pinBlock = when {
                goc?.isPinOnline == true -> {
                    goc.getDecryptedPinBlk()
                }

                gpn != null -> {
                    gpn.getDecryptedPinBlk()
                }

                else -> null
            }

            // Chosen by the same precedence as the PIN block, so both values come from the same
            // command response.
            val ksn = when {
                goc?.isPinOnline == true -> {
                    goc.getDecryptedKeySerialNumber()
                }

                gpn != null -> {
                    gpn.getDecryptedKeySerialNumber()
                }

                else -> null
            }

            // Any non-empty KSN or PIN block makes this ONLINE_PIN; with neither present it falls
            // back to OFFLINE_PIN even when no PIN was entered at all.
            val authenticationMethodEnum = when {
                !ksn.isNullOrEmpty() || !pinBlock.isNullOrEmpty() -> {
                    AuthenticationMethodEnum.ONLINE_PIN
                }

                else -> {
                    AuthenticationMethodEnum.OFFLINE_PIN
                }
            }

            // Only the four entry modes map; any other mode, or a null gcr, throws
            // IllegalStateException before any card data is read.
            val entryModeEnum = when (gcr?.entryMode) {
                EntryMode.MAGNETIC_STRIPE -> {
                    EntryModeEnum.MAG
                }

                EntryMode.CONTACTLESS_MAG -> {
                    EntryModeEnum.PICC_MAG
                }

                EntryMode.CHIP_N_PIN -> {
                    EntryModeEnum.ICC
                }

                EntryMode.CONTACTLESS -> {
                    EntryModeEnum.PICC
                }

                else -> {
                    throw IllegalStateException("UNKNOWN CardEntryMode")
                }
            }

            // Built only for online PIN. A 20-character KSN splits into its first ten characters
            // as keyDerivationId and characters 10 to 19 as encryptedKey; a 15-character KSN still
            // gives the first ten but an empty encryptedKey.
            val encryptionData = if (authenticationMethodEnum == AuthenticationMethodEnum.ONLINE_PIN) {
                EncryptionData(
                    encryptionContentType = ContentTypeEnum.EncryptedData,
                    keyDerivationId = ksn?.take(10) ?: "",
                    encryptedKey = if (ksn != null && ksn.length >= 20) ksn.substring(10, 20) else "",
                    encryptedData = pinBlock ?: ""
                )
            } else {
                null
            }

            // Missing decrypted values become empty strings instead of nulls in the request.
            val cardNumber = gcr.getDecryptedPanCard() ?: ""
            val expirationDate = gcr.getDecryptedExpirationDate() ?: ""

            // isDelayedCapture is always the inverse of isCapture, and the ICC data reuses the
            // trimmed second track.
            return PaymentApiRequest(
                paymentRequestData = PaymentRequestData(
                    pan = cardNumber,
                    expiryDate = expirationDate,
                    sequenceNumber = transactionObject.cardSequenceNumber,
                    cardHolderName = gcr.cardHolderName ?: "",
                    cardDataEntryMode = entryModeEnum,
                    magStripeData = MagStripeData(
                        track1 = validateTrackData(gcr.getDecryptedFirstTrack()),
                        track2 = validateTrackData(gcr.getDecryptedSecondTrack()),
                        track3 = validateTrackData(gcr.getDecryptedThirdTrack())
                    ),
                    iccData = IccData(
                        validateTrackData(gcr.getDecryptedSecondTrack()),
                        goc?.getDecryptedEmvData() ?: ""
                    ),
                    authenticationData = AuthenticationData(
                        authenticationMethodEnum,
                        encryptionData
                    ),
                    transactionDetail = TransactionDetail(
                        id = transactionObject.idFromBase,
                        isFallback = transactionObject.isFallbackTransaction,
                        transactionType = transactionObject.typeOfTransaction,
                        amount = transactionObject.amount,
                        initiatorId = transactionObject.initiatorTransactionKey,
                        orderId = "",
                        instalmentData = InstalmentData(
                            numberOfParcels = when {
                                // A single instalment is sent as zero parcels: a count of 1 gives
                                // 0, while a count of 3 gives 3.
                                transactionObject.instalmentTransaction.count == 1 -> 0
                                else -> transactionObject.instalmentTransaction.count
                            },
                            withInterest = transactionObject.instalmentTransaction.interest
                        ),
                        brandEnum = transactionObject.cardBrand
                    )
                ),
                clientAppInfo = getClientAppInfo(),
                subMerchantInfo = SubMerchantInfo(
                    city = transactionObject.subMerchantCity,
                    postalAddress = transactionObject.subMerchantPostalAddress,
                    streetName = transactionObject.subMerchantAddress,
                    taxIdentificationNumber = transactionObject.subMerchantTaxIdentificationNumber,
                    registeredIdentifier = transactionObject.subMerchantRegisteredIdentifier,
                    merchantCategoryCode = transactionObject.subMerchantCategoryCode,
                ),
                merchantData = MerchantData(
                    shortName = transactionObject.shortName ?: "",
                    id = transactionObject.saleAffiliationKey ?: "",
                ),
                deviceInfo = stone.providers.model.auth.payment.DeviceInfo(
                    sdkVersion = buildVersion,
                    mobileDataInfo = MobileDataInfo(),
                    null,
                    null,
                    null,
                    networkUsage = NetworkUsage(),
                    null,
                    manufacturer = pinpadObject.manufacter ?: "",
                    model = pinpadObject.simpleName ?: "",
                    serialNumber = pinpadObject.serialNumber ?: "",
                    platformVersion = pinpadObject.specificationVersion ?: "",
                    osVersion = "${Build.VERSION.SDK_INT}|${pinpadObject.specificationVersion}",
                    false
                ),
                isDelayedCapture = !transactionObject.isCapture
            )
        }

        /**
         * Builds the request from card data already read by the POS, using the constructor's
         * transactionObject for transaction, merchant and sub-merchant fields and the SelveTix
         * device info for device identity.
         */
        fun fromPosDataToPaymentRequestMapper(paymentInfo: PaymentInfo): PaymentApiRequest =
            PaymentApiRequest(
                paymentRequestData = PaymentRequestData(
                    pan = paymentInfo.cardPan ?: "",
                    expiryDate = paymentInfo.cardExpireDate ?: "",
                    sequenceNumber = paymentInfo.cardSequenceNumber ?: "",
                    cardHolderName = paymentInfo.cardHolderName ?: "",
                    cardDataEntryMode = paymentInfo.cardEntryMode.let {
                        // PICC_MAG, PICC, MAG and ICC map one to one; any other capture mode
                        // throws IllegalStateException while the request is being built.
                        when (it) {
                            CardInfo.CaptureModeEnum.PICC_MAG -> {
                                EntryModeEnum.PICC_MAG
                            }

                            CardInfo.CaptureModeEnum.PICC -> {
                                EntryModeEnum.PICC
                            }

                            CardInfo.CaptureModeEnum.MAG -> {
                                EntryModeEnum.MAG
                            }

                            CardInfo.CaptureModeEnum.ICC -> {
                                EntryModeEnum.ICC
                            }

                            else -> {
                                throw IllegalStateException("UNKNOWN CardEntryMode")
                            }
                        }
                    },
                    magStripeData = MagStripeData(
                        securityCode = paymentInfo.cvv,
                        track1 = paymentInfo.cardTrack1Data ?: "",
                        track2 = paymentInfo.cardTrack2Data ?: "",
                        track3 = paymentInfo.cardTrack3Data ?: ""
                    ),
                    iccData = IccData(
                        paymentInfo.cardTrack2Data,
                        paymentInfo.iccRelatedData
                    ),
                    authenticationData = AuthenticationData(
                        paymentInfo.authMethodEnum.let {
                            // ON_DEVICE and OFFLINE both become OFFLINE_PIN and SIGNATURE becomes
                            // SIGNATURE_CAPTURE; any other method throws with its name in the
                            // message.
                            when (it) {
                                AuthMethodEnum.BYPASS -> {
                                    AuthenticationMethodEnum.BYPASS
                                }

                                AuthMethodEnum.SIGNATURE -> {
                                    AuthenticationMethodEnum.SIGNATURE_CAPTURE
                                }

                                AuthMethodEnum.ONLINE -> {
                                    AuthenticationMethodEnum.ONLINE_PIN
                                }

                                AuthMethodEnum.ON_DEVICE, AuthMethodEnum.OFFLINE -> {
                                    AuthenticationMethodEnum.OFFLINE_PIN
                                }

                                else -> {
                                    throw IllegalStateException("Invalid AuthenticationModeEnum: ${paymentInfo.authMethodEnum.name}")
                                }
                            }
                        },
                        encryptionData = if (paymentInfo.authMethodEnum.let {
                                // ONLINE splits the KSN into its first ten characters and
                                // characters 10 to 19 and sends the encrypted PIN. Every other
                                // method still sends an EncryptionData, carrying the whole KSN as
                                // keyDerivationId with empty key and data.
                                it == AuthMethodEnum.ONLINE
                            }) {
                            EncryptionData(
                                encryptionContentType = ContentTypeEnum.EncryptedData,
                                keyDerivationId = paymentInfo.ksn?.substring(0, 10) ?: "",
                                encryptedKey = paymentInfo.ksn?.substring(10, 20) ?: "",
                                encryptedData = paymentInfo.encryptedPin ?: ""
                            )
                        } else {
                            EncryptionData(
                                encryptionContentType = ContentTypeEnum.EncryptedData,
                                keyDerivationId = paymentInfo.ksn ?: "",
                                encryptedKey = "",
                                encryptedData = ""
                            )
                        }
                    ),
                    transactionDetail = TransactionDetail(
                        id = transactionObject.idFromBase,
                        isFallback = transactionObject.isFallbackTransaction,
                        transactionType = transactionObject.typeOfTransaction,
                        amount = transactionObject.amount,
                        initiatorId = transactionObject.initiatorTransactionKey,
                        orderId = "",
                        instalmentData = InstalmentData(
                            numberOfParcels = when {
                                // NONE sends zero parcels and no interest; MCHT sends the real
                                // count without interest; any other type sends the count with
                                // interest, because withInterest is true only for Issuer.
                                getInstalmentTypeEnum(paymentInfo) == InstalmentTypeEnum.None -> {
                                    0
                                }

                                else -> {
                                    paymentInfo.installmentsCount
                                }
                            },
                            withInterest = getInstalmentTypeEnum(paymentInfo) == InstalmentTypeEnum.Issuer
                        ),
                        brandEnum = transactionObject.cardBrand
                    ),
                ),
                clientAppInfo = getClientAppInfo(),
                subMerchantInfo = SubMerchantInfo(
                    city = transactionObject.subMerchantCity,
                    postalAddress = transactionObject.subMerchantPostalAddress,
                    streetName = transactionObject.subMerchantAddress,
                    taxIdentificationNumber = transactionObject.subMerchantTaxIdentificationNumber,
                    registeredIdentifier = transactionObject.subMerchantRegisteredIdentifier,
                    merchantCategoryCode = transactionObject.subMerchantCategoryCode,
                ),
                merchantData = MerchantData(
                    shortName = transactionObject.shortName ?: "",
                    id = transactionObject.saleAffiliationKey ?: "",
                ),
                deviceInfo = selveTixDevice.selveTixDeviceInfo.let { selveTixDeviceInfo ->
                    stone.providers.model.auth.payment.DeviceInfo(
                        sdkVersion = buildVersion,
                        mobileDataInfo = MobileDataInfo(),
                        null,
                        null,
                        null,
                        networkUsage = NetworkUsage(),
                        null,
                        manufacturer = selveTixDeviceInfo?.manufacturerName
                            ?: "",
                        model = selveTixDeviceInfo?.fullDeviceName
                            ?: "",
                        serialNumber = selveTixDeviceInfo?.serialNumber
                            ?: "",
                        platformVersion = "",
                        osVersion = selveTixDeviceInfo?.firmwareVersion
                            ?: "",
                    )
                },
                isDelayedCapture = !transactionObject.isCapture
            )

        /**
         * These providers feed onAbort, onComplete and onError, and each of them releases the
         * latch exactly once.
         */
        fun getOnAbortProvider(): (findEvent: PaymentSendEvent) -> Unit =
            { onAbort() }

        fun getOnCompleteProvider(): (PaymentResult, result: PaymentSendEvent) -> Unit =
            { result, _ -> onComplete(result) }

        fun getOnErrorProvider(): (Throwable, result: PaymentSendEvent) -> Unit =
            { throwable, _ -> onError(throwable) }
    }

    /**
     * Reverses a transaction and updates its stored status according to the reply. Unlike
     * Cancellation, the completion handler takes the transaction from getOnCompleteProvider rather
     * than holding it itself.
     */
    open inner class Reversion {
        private fun onAbort() {
            doneExecution.countDown()
        }

        /**
         * An Error result only logs; a Success either marks the transaction REVERSED, clears
         * success, or leaves everything as it was, and the latch is released on all of these
         * paths.
         */
        private fun onComplete(result: CancelResult, transactionObject: TransactionObject) {

            when (result) {
                is CancelResult.Error -> {
                    logger.error(tag, "${result.reason} : ${result.additionalInfo}")
                    doneExecution.countDown()
                    return
                }

                else -> {
                    val cancelData = (result as CancelResult.Success).cancelData
                    // The statuses are compared by name as strings. NO_RSPN_TAG has no branch
                    // here, so it changes neither the transaction nor success.
                    when (cancelData.cancelTransactionStatus.name) {
                        CancelTransactionStatus.APPROVED.name -> {
                            transactionObject.cancellationDate = DateUtils().now()
                            transactionObject.transactionStatus = TransactionStatusEnum.REVERSED
                        }

                        // A technical error clears the inherited success flag and leaves the
                        // transaction's status untouched.
                        CancelTransactionStatus.TECHNICAL_ERROR.name -> {
                            success = false
                        }

                        // A decline carrying INVALID_TRANSACTION_CODE or
                        // NOT_FOUND_TRANSACTION_CODE is treated as reversed only after repeated
                        // attempts; any other decline reason clears success.
                        CancelTransactionStatus.DECLINED.name -> {
                            when (cancelData.responseReason) {
                                INVALID_TRANSACTION_CODE,
                                NOT_FOUND_TRANSACTION_CODE -> {
                                    // With a recorded count of 10 or more the transaction is
                                    // stamped with the current time and marked REVERSED; with 9 or
                                    // fewer nothing changes, so a later attempt will run again.
                                    if (transactionRepository!!.getReversionTryCount(transactionObject) >= 10) {
                                        transactionObject.cancellationDate = DateUtils().now()
                                        transactionObject.transactionStatus =
                                            TransactionStatusEnum.REVERSED
                                    }
                                }
                                else -> {
                                    success = false
                                }
                            }
                        }
                    }
                }
            }
            doneExecution.countDown()
        }


        private fun onError(e: Throwable) {
            logger.error(tag, e.message, e)
            doneExecution.countDown()
        }

        fun getOnAbortProvider(): (findEvent: CancellationSendEvent) -> Unit =
            { onAbort() }

        fun getOnCompleteProvider(transaction: TransactionObject): (CancelResult, result: CancellationSendEvent) -> Unit =
            { result, _ -> onComplete(result, transaction) }

        fun getOnErrorProvider(): (Throwable, result: CancellationSendEvent) -> Unit =
            { throwable, _ -> onError(throwable) }

        /**
         * JvmOverloads also creates a Java overload without the reason argument, which then
         * defaults to SUSPECTED_MALFUNCTION; a date and time that do not match the shared pattern
         * throw ParseException.
         */
        @JvmOverloads
        @Throws(ParseException::class)
        fun fromTransactionObjectToReversionApiRequest(
            transactionObject: TransactionObject,
            reason: CancellationReason = CancellationReason.SUSPECTED_MALFUNCTION
        ): ReversionApiRequest {
            // The device identity follows the same SelveTix-or-phone choice as the cancellation
            // request, but with the reversion model's own DeviceInfo type.
            val deviceInfo: stone.providers.model.auth.revert.DeviceInfo = if (Stone.getSelveTixDevice().isSelveTix) {
                stone.providers.model.auth.revert.DeviceInfo(
                    selveTixDevice.selveTixDeviceInfo?.serialNumber ?: "",
                    selveTixDevice.selveTixDeviceInfo?.manufacturerName ?: "",
                    selveTixDevice.selveTixDeviceInfo?.manufacturerName ?: ""
                )
            } else {
                stone.providers.model.auth.revert.DeviceInfo(
                    serialNumber = "Mobile",
                    manufacturer = Build.MANUFACTURER,
                    model = Build.MODEL
                )
            }

            // The reversion is keyed by the initiator transaction key, not the acquirer key used
            // for cancellation, and always sends isCapture as true.
            return ReversionApiRequest(
                transactionInfoData = stone.providers.model.auth.revert.TransactionInfo(
                    key = transactionObject.initiatorTransactionKey,
                    isCapture = true,
                    amount = transactionObject.amount,
                    transactionDateTime = dateFormat.parse("${transactionObject.date}T${transactionObject.time}")
                ),
                merchantInfoData = stone.providers.model.auth.revert.MerchantInfo(
                    id = transactionObject.saleAffiliationKey ?: ""
                ),
                deviceInfoData = deviceInfo,
                reason = reason
            )
        }
    }

    /**
     * Shared limits, response reason codes, the request date formatter and the logger for every
     * provider instance.
     */
    companion object {
        /**
         * Upper bound for the client app name plus its version in getClientAppInfo.
         */
        private const val MAX_SHORTNAME_SIZE = 33
        /**
         * Number of trailing characters kept from the client package name.
         */
        private const val MAX_IDENTIFICATION_SIZE = 35
        /**
         * This code and NOT_FOUND_TRANSACTION_CODE are the two decline reasons that let a
         * reversion count as done after repeated tries.
         */
        private const val INVALID_TRANSACTION_CODE = "9102"
        private const val NOT_FOUND_TRANSACTION_CODE = "9114"

        /**
         * One shared instance of the pattern yyyy-MM-dd'T'HH:mm:ss, fed the stored date and time
         * joined by a literal T; SuppressLint silences the warning about building it without an
         * explicit locale.
         */
        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        /**
         * Named after the class's simple name, so subclasses log under the same logger name and
         * are told apart only by the tag each call passes.
         */
        private val logger: Logger = LoggerFactory.getLogger(BaseAuthProvider::class.java.simpleName)
    }
}
