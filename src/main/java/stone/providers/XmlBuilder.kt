/*
 * Builds the request objects for the XML-AP authorisation, cancellation and completion-advice
 * messages. Each builder creates a tree of nested data objects and fills it field by field.
 * Completion and cancellation read only a stored TransactionObject. Authorisation also reads the
 * card-read response (GCR) and, when present, a GOC or GPN response, whose card, PIN, key serial
 * number and EMV fields are decrypted through extension functions before being placed in the tree.
 * Private helpers turn transaction types, card-read codes and instalment choices into protocol
 * enums. The only state the builders share is the currency code and two version strings fixed when
 * the builder is created; XML conversion is handed to XmlUtils.
 */
package stone.providers

import android.os.Build

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

import stone.application.enums.InstalmentTransactionEnum
import stone.application.xml.classes.AcceptorAuthorisationRequest
import stone.application.xml.classes.AcceptorAuthorisationRequestData
import stone.application.xml.classes.AcceptorCancellationAdvice
import stone.application.xml.classes.AcceptorCancellationAdviceData
import stone.application.xml.classes.AcceptorCompletionAdvice
import stone.application.xml.classes.AcceptorCompletionAdviceData
import stone.application.xml.classes.AuthenticationData
import stone.application.xml.classes.AuthorisationRequestData
import stone.application.xml.classes.CancellationAdviceData
import stone.application.xml.classes.CardData
import stone.application.xml.classes.CardSecurityCodeData
import stone.application.xml.classes.CardholderIdentificationData
import stone.application.xml.classes.CardholderOnLinePINData
import stone.application.xml.classes.CompletionAdviceData
import stone.application.xml.classes.ContextData
import stone.application.xml.classes.EncryptedContentData
import stone.application.xml.classes.EncryptedPINBlockData
import stone.application.xml.classes.EnvelopedDataData
import stone.application.xml.classes.Enviroment
import stone.application.xml.classes.GenericIdentification
import stone.application.xml.classes.Header
import stone.application.xml.classes.KekData
import stone.application.xml.classes.KekIdentificationData
import stone.application.xml.classes.MerchantData
import stone.application.xml.classes.OriginalTransactionData
import stone.application.xml.classes.PaymentContextData
import stone.application.xml.classes.PlainCardData
import stone.application.xml.classes.PoiData
import stone.application.xml.classes.RecipientData
import stone.application.xml.classes.RecurringTransactionData
import stone.application.xml.classes.SaleContextData
import stone.application.xml.classes.SponsoredMerchant
import stone.application.xml.classes.TrackData
import stone.application.xml.classes.TransactionData
import stone.application.xml.classes.TransactionDetailsData
import stone.application.xml.classes.TransactionIdentificationData
import stone.application.xml.enums.AccountTypeEnum
import stone.application.xml.enums.AuthenticationMethodCodeEnum
import stone.application.xml.enums.ContentTypeEnum
import stone.application.xml.enums.InstalmentTypeEnum
import stone.application.xml.enums.MessageFunctionCodeEnum
import stone.application.xml.enums.PoiCardDataReadingCodeEnum
import stone.application.xml.enums.TransactionChannelCodeEnum
import stone.application.xml.enums.TransactionTypeEnum
import stone.database.transaction.TransactionObject
import stone.providers.commands.gcr.GcrResponseCommand
import stone.providers.commands.goc.GocResponseCommand
import stone.providers.commands.gpn.GpnResponseCommand
import stone.utils.GlobalInformations
import stone.utils.LogUtils
import stone.utils.PinpadObject
import stone.utils.Stone
import stone.utils.StringUtils
import stone.utils.XmlUtils
import stone.utils.extensions.decrypt
import stone.utils.extensions.getDecryptedEmvData
import stone.utils.extensions.getDecryptedExpirationDate
import stone.utils.extensions.getDecryptedFirstTrack
import stone.utils.extensions.getDecryptedKeySerialNumber
import stone.utils.extensions.getDecryptedPanCard
import stone.utils.extensions.getDecryptedPinBlk
import stone.utils.extensions.getDecryptedSecondTrack
import stone.utils.extensions.getDecryptedThirdTrack
import stone.utils.extensions.cancellationReason

/**
 * Construtor de XML-AP
 */
class XmlBuilder {
    /**
     * Public and mutable, so a caller can replace it. It is used only as the POI identification in
     * cancellation requests, while systemName below goes into authorisation requests.
     */
    var sdkVersion = "Android=${Stone.getSdkVersion()}"
    val systemName = "Android ${Stone.getSdkVersion()}"

    /**
     * Currency code written into completion-advice and authorisation transaction details; the
     * cancellation builder writes the same number as a literal.
     */
    private val currency = 986

    /**
     * Wraps an already encrypted PIN block in the enveloped-data structure. The key serial number
     * is split by position: characters 0 to 9 become the derivation identification and characters
     * 10 to 19 the encrypted key. A non-null ksn shorter than 20 characters makes substring throw
     * StringIndexOutOfBoundsException. A null ksn leaves both fields null while the PIN block is
     * still set.
     */
    private fun createEncryptedPINBlockData(pin: String, ksn: String?): EncryptedPINBlockData {
        val encryptedPINBlockData = EncryptedPINBlockData()
        encryptedPINBlockData.contentType = ContentTypeEnum.EncryptedData

        encryptedPINBlockData.envelopedData = EnvelopedDataData()
        encryptedPINBlockData.envelopedData.encryptedContent = EncryptedContentData()
        encryptedPINBlockData.envelopedData.encryptedContent.encryptedData = pin

        encryptedPINBlockData.envelopedData.recipient = RecipientData()
        encryptedPINBlockData.envelopedData.recipient.kek = KekData()
        encryptedPINBlockData.envelopedData.recipient.kek.encryptedKey = ksn?.substring(10, 20)
        encryptedPINBlockData.envelopedData.recipient.kek.kekIdentification = KekIdentificationData()
        encryptedPINBlockData.envelopedData.recipient.kek.kekIdentification.derivationIdentification = ksn?.substring(0, 10)
        return encryptedPINBlockData
    }

    /**
     * Maps the transaction type to the account sent in the authorisation: credit types become
     * CreditCard, and debit and voucher become Checking. Any other type throws RuntimeException,
     * which aborts building the authorisation request.
     */
    private fun getAccountType(typeOfTransactionEnum: TransactionTypeEnum): AccountTypeEnum {
        return when (typeOfTransactionEnum) {
            TransactionTypeEnum.CREDIT_ONLY, TransactionTypeEnum.CREDIT -> AccountTypeEnum.CreditCard
            TransactionTypeEnum.DEBIT_ONLY, TransactionTypeEnum.DEBIT, TransactionTypeEnum.VOUCHER -> AccountTypeEnum.Checking
            else -> throw RuntimeException("Unknown AccountType: $typeOfTransactionEnum")
        }
    }

    /**
     * Turns the numeric card-entry code from the card-read response into the protocol's reading
     * mode. Only 0, 3, 5 and 6 are accepted; any other value throws RuntimeException.
     */
    private fun getCardType(type: Int): PoiCardDataReadingCodeEnum {
        return when (type) {
            0 -> PoiCardDataReadingCodeEnum.MagneticStripe
            3 -> PoiCardDataReadingCodeEnum.ICC
            5 -> PoiCardDataReadingCodeEnum.Contactless
            6 -> PoiCardDataReadingCodeEnum.EMVContactless
            else -> throw RuntimeException("CardType desconhecido: $type")
        }
    }
    /**
     * Derives the payment count from the enum's position, not its name. Position 0 gives 0.
     * Positions 1 to 11 add one, so position 1 gives 2 and position 11 gives 12. From position 12
     * on, 10 is subtracted, so position 12 gives 2. Reordering InstalmentTransactionEnum changes
     * these results.
     */
    private fun getNumberOfInstalments(instalments: InstalmentTransactionEnum): Int {
        return when (instalments.ordinal) {
            0 -> 0
            in 1..11 -> instalments.ordinal + 1
            else -> instalments.ordinal - 10
        }
    }

    /**
     * Uses the same position ranges as getNumberOfInstalments: 0 is None, 1 to 11 are merchant
     * instalments, and later positions are issuer instalments. The two helpers must be kept in
     * step.
     */
    private fun getTypeOfInstallment(instalments: InstalmentTransactionEnum): InstalmentTypeEnum {
        return when (instalments.ordinal) {
            0 -> InstalmentTypeEnum.None
            in 1..11 -> InstalmentTypeEnum.Merchant
            else -> InstalmentTypeEnum.Issuer
        }
    }

    /**
     * Builds a completion advice for a stored transaction. The original transaction is referenced
     * only by its acquirer key, and date and time are the stored values, not the current time.
     * Unlike authorisation, the header has no initiating party.
     */
    fun createAcceptorCompletionAdviceRequest(transaction: TransactionObject): AcceptorCompletionAdvice {
        val acceptorCompletionAdvice = AcceptorCompletionAdvice()
        acceptorCompletionAdvice.data = AcceptorCompletionAdviceData()

        val header = Header()
        header.protocolVersion = "2.0"
        header.messageFunction = MessageFunctionCodeEnum.CompletionAdvice

        val completionAdviceData = CompletionAdviceData()
        completionAdviceData.environment = Enviroment()
        completionAdviceData.environment.merchant = MerchantData()
        completionAdviceData.environment.merchant.identification = GenericIdentification()
        completionAdviceData.environment.merchant.identification.identification = transaction.saleAffiliationKey

        val transactionData = TransactionData()
        transactionData.transactionIdentification = TransactionIdentificationData()
        // Stored date and time are joined with a literal "T"; the stored strings must already be
        // in the format the message expects.
        transactionData.transactionIdentification.transactionDateTime = transaction.date + "T" + transaction.time
        transactionData.transactionIdentification.transactionReference = transaction.transactionReference

        transactionData.originalTransaction = OriginalTransactionData()
        transactionData.originalTransaction.acquirerTransactionKey = transaction.acquirerTransactionKey

        transactionData.transactionDetails = TransactionDetailsData()
        transactionData.transactionDetails.currency = this.currency
        transactionData.transactionDetails.totalAmount = transaction.amount

        completionAdviceData.transaction = transactionData
        acceptorCompletionAdvice.data.header = header
        acceptorCompletionAdvice.data.completionAdviceData = completionAdviceData
        return acceptorCompletionAdvice
    }

    @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, BadPaddingException::class,
            IllegalBlockSizeException::class)
    /**
     * Assembles an authorisation request in order: header, payment and sale context, card data
     * from the GCR response, cardholder PIN data, merchant, POI, then transaction details and
     * identification. Decrypting card fields can throw the declared crypto exceptions. Passing a
     * non-null GOC response also adds EMV data and the card sequence number.
     */
    fun createAuthorisationRequest(clientAppName: String, clientAppVersionName: String,
                                   gcrResponseCommand: GcrResponseCommand,
                                   gocResponseCommand: GocResponseCommand?, gpnResponseCommand: GpnResponseCommand?,
                                   transactionObject: TransactionObject, pinpadObject: PinpadObject): AcceptorAuthorisationRequest {

        val xmlData = AcceptorAuthorisationRequest()
        // Used only when the card read gave no expiration date; the current year and month in the
        // default locale then stand in as the expiry.
        val dateFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())

        val genericIdentification = GenericIdentification()
        // Truncates the client app name to 35 characters; shorter names pass through unchanged.
        genericIdentification.shortName = clientAppName.take(MAX_SHORTNAME_SIZE)
        genericIdentification.identification = clientAppVersionName

        xmlData.data = AcceptorAuthorisationRequestData()
        xmlData.data.header = Header()
        xmlData.data.header.messageFunction = MessageFunctionCodeEnum.AuthorisationRequest
        xmlData.data.header.protocolVersion = "2.0"
        xmlData.data.header.initiatingParty = genericIdentification

        xmlData.data.authorisationRequest = AuthorisationRequestData()
        xmlData.data.authorisationRequest.contextData = ContextData()


    // configure card type
     xmlData.data.authorisationRequest.contextData.paymentContext = PaymentContextData()
     // Throws if the card-read type code is not one that getCardType maps.
     xmlData.data.authorisationRequest.contextData.paymentContext.cardDataEntryMode = getCardType(
             gcrResponseCommand.cardType )

    // configure TransactionChannel
      xmlData.data.authorisationRequest.contextData.paymentContext.transactionChannel = TransactionChannelCodeEnum.MobilePOS

        // configure fallbackIndicator
         xmlData.data.authorisationRequest.contextData.paymentContext.fallbackIndicator = transactionObject.isFallbackTransaction

        // Sub-merchant fields are copied as they are, including nulls, from the transaction
        // object.
        val saleContextData = SaleContextData()
        saleContextData.sponsoredMerchant = SponsoredMerchant()
        saleContextData.sponsoredMerchant.city = transactionObject.subMerchantCity
        saleContextData.sponsoredMerchant.postalAddress = transactionObject.subMerchantPostalAddress
        saleContextData.sponsoredMerchant.streetName =  transactionObject.subMerchantAddress

        //sub merchant - payment facilitator
        saleContextData.sponsoredMerchant.registeredIdentifier = transactionObject.subMerchantRegisteredIdentifier
        //sub merchant - marketplace
        saleContextData.sponsoredMerchant.taxIdentificationNumber =  transactionObject.subMerchantTaxIdentificationNumber

        xmlData.data.authorisationRequest.contextData.saleContext = saleContextData

        xmlData.data.authorisationRequest.environment = Enviroment()
        xmlData.data.authorisationRequest.environment.card = CardData()
        xmlData.data.authorisationRequest.environment.card.plainCardData = PlainCardData()
        xmlData.data.authorisationRequest.environment.card.plainCardData.pan = gcrResponseCommand.getDecryptedPanCard()

        // The null check is on the still encrypted field; only when it is present is the decrypted
        // value formatted by StringUtils.
        if (gcrResponseCommand.expirationDate != null) {
            xmlData.data.authorisationRequest.environment.card.plainCardData.expiryDate = StringUtils.formatExpirateDate(gcrResponseCommand.getDecryptedExpirationDate())
        } else {
            xmlData.data.authorisationRequest.environment.card.plainCardData.expiryDate = dateFormat.format(Date())
        }

        // Each track is decrypted and trimmed of leading and trailing characters up to the space
        // code (spaces and control characters), and it is added only if something remains. Tracks
        // are added in the order 1, 2, 3, so the list order follows track number.
        if (!gcrResponseCommand.getDecryptedFirstTrack()?.trim { it <= ' ' }.isNullOrEmpty()) {
            xmlData.data.authorisationRequest.environment.card.plainCardData.trackData.add(
                    createTrackData(1, gcrResponseCommand.firstTrack?.decrypt()!!.trim { it <= ' ' }))
        }

        // Track 2 is skipped when decryption returns null or the trimmed value is empty.
        gcrResponseCommand.getDecryptedSecondTrack()?.trim { it <= ' ' }?.let {
            if (it.length > 0)
                xmlData.data.authorisationRequest.environment.card.plainCardData.trackData.add(
                        createTrackData(2, it))
        }

        // Track 3 follows the same rule as track 2.
        gcrResponseCommand.getDecryptedThirdTrack()?.trim { it <= ' ' }?.let {
            if (it.length > 0)
                xmlData.data.authorisationRequest.environment.card.plainCardData.trackData.add(
                        createTrackData(3, it))
        }
        // PIN source precedence: a GOC response, when given, decides alone, and it supplies PIN
        // and KSN only if it reports online PIN. A GPN response is used only when there is no GOC
        // response. With neither, both stay null and the cardholder data reports offline PIN.
        var pinBlock: String? = null
        var ksn: String? = null
        if (gocResponseCommand != null) {
            if (gocResponseCommand.isPinOnline) {
                pinBlock = gocResponseCommand.getDecryptedPinBlk()
                ksn = gocResponseCommand.getDecryptedKeySerialNumber()
            }
        } else if (gpnResponseCommand != null) {
            pinBlock = gpnResponseCommand.getDecryptedPinBlk()
            ksn = gpnResponseCommand.getDecryptedKeySerialNumber()
        }

        // See generateCardholderIdentificationData: both values null gives offline PIN; otherwise
        // the PIN block must be non-null.
        xmlData.data.authorisationRequest.environment.cardholderIdentification = generateCardholderIdentificationData(pinBlock, ksn)
        xmlData.data.authorisationRequest.environment.merchant = MerchantData()
        xmlData.data.authorisationRequest.environment.merchant.identification = GenericIdentification()
        xmlData.data.authorisationRequest.environment.merchant.identification.identification = transactionObject.saleAffiliationKey
        xmlData.data.authorisationRequest.environment.merchant.identification.shortName = transactionObject.shortName

        xmlData.data.authorisationRequest.environment.poi = PoiData()
        // The POI's systemName is set directly, but the ?. chain below assigns the status and
        // identification only if PoiData already supplies a component with those sub-objects;
        // otherwise each assignment is skipped without error.
        xmlData.data.authorisationRequest.environment.poi.systemName = systemName
        // Status string example: application version 1.2, OS release 11 and specification 2.0 give
        // "PINPAD-1.2|ANDROID-11|BC-2.0".
        xmlData.data.authorisationRequest.environment.poi?.component?.status?.status = "PINPAD-" + pinpadObject.applicationVersion + "|ANDROID-" + Build.VERSION.RELEASE + "|BC-" + pinpadObject.specificationVersion
        xmlData.data.authorisationRequest.environment.poi?.component?.identification?.providerIdentification = pinpadObject.manufacter
        xmlData.data.authorisationRequest.environment.poi?.component?.identification?.identification = pinpadObject.simpleName
        xmlData.data.authorisationRequest.environment.poi?.component?.identification?.serialNumber =pinpadObject.serialNumber

        xmlData.data.authorisationRequest.transaction = TransactionData()
        // Throws NullPointerException if the transaction object has no capture flag set.
        xmlData.data.authorisationRequest.transaction.transactionCapture = transactionObject.isCapture!!
        xmlData.data.authorisationRequest.transaction.merchantCategoryCode = transactionObject.subMerchantCategoryCode

        // An existing initiator key is reused, so rebuilding the request for the same transaction
        // keeps its identifier. A new one is generated only when the key is null.
        val initrTxId = if (transactionObject.initiatorTransactionKey == null) initrTxIdGenerator() else transactionObject.initiatorTransactionKey

        xmlData.data.authorisationRequest.transaction.initiatorTransactionIdentification = initrTxId

        // Converts between enum types by name. A type whose name has no match in
        // TransactionTypeEnum throws IllegalArgumentException here.
        val callTypeEnum = TransactionTypeEnum.valueOf(transactionObject.typeOfTransaction.name)

        xmlData.data.authorisationRequest.transaction.transactionDetails = TransactionDetailsData()
        xmlData.data.authorisationRequest.transaction.transactionDetails.accountType = this.getAccountType(callTypeEnum)
        xmlData.data.authorisationRequest.transaction.transactionDetails.currency = this.currency

        // EMV data comes only from a GOC response; without one, iccRelatedData is left null.
        var emvData: String? = null
        if (gocResponseCommand != null) {
            emvData = gocResponseCommand.getDecryptedEmvData()
        }

        // The security code is attached only when the stored cvv is non-null and non-empty.
        transactionObject.cvv?.let {
            if (it.isNotEmpty()) {
                val cardSecurityCode = CardSecurityCodeData()
                cardSecurityCode.cscValue = transactionObject.cvv
                xmlData.data.authorisationRequest.environment.card.plainCardData.cardSecurityCode = cardSecurityCode
            }
        }
        xmlData.data.authorisationRequest.transaction.transactionDetails.iccRelatedData = emvData
        xmlData.data.authorisationRequest.transaction.transactionDetails.totalAmount = transactionObject.amount

        xmlData.data.authorisationRequest.transaction.transactionDetails.recurringTransaction = RecurringTransactionData()
        xmlData.data.authorisationRequest.transaction.transactionDetails.recurringTransaction.instalmentType = this.getTypeOfInstallment(transactionObject.instalmentTransaction)
        // Example: the enum constant at position 3 gives Merchant type with 4 payments.
        xmlData.data.authorisationRequest.transaction.transactionDetails.recurringTransaction.totalNumberOfPayments = this.getNumberOfInstalments(transactionObject.instalmentTransaction)

        xmlData.data.authorisationRequest.transaction.transactionIdentification = TransactionIdentificationData()
        // A single Date is read once so the date and hour parts come from the same instant.
        val now = Date()
        xmlData.data.authorisationRequest.transaction.transactionIdentification.transactionDateTime = GlobalInformations.FORMAT_DATE.format(now) + "T" + GlobalInformations.FORMAT_HOUR.format(now)
        // A fresh random UUID with hyphens removed (32 hex characters) is used each time, so
        // repeated builds of one transaction get different references.
        xmlData.data.authorisationRequest.transaction.transactionIdentification.transactionReference = UUID.randomUUID().toString().replace("-", "")

        // The card sequence number is sent only for GOC flows.
        if (gocResponseCommand != null) {
            xmlData.data.authorisationRequest.environment.card.plainCardData.cardSequenceNumber = transactionObject.cardSequenceNumber
        }
        return xmlData
    }

    /**
     * Builds a cancellation for a stored transaction, reusing its stored date, time and reference.
     * The original transaction is identified by the acquirer key when present, or else by the
     * initiator key. The POI system name carries device details from getAndroidBuildValues, and
     * its identification carries sdkVersion.
     */
    fun createCancellationRequest(transactionObject: TransactionObject): AcceptorCancellationAdvice {
        val acceptorCancellationAdvice = AcceptorCancellationAdvice()
        acceptorCancellationAdvice.data = AcceptorCancellationAdviceData()
        acceptorCancellationAdvice.data.header = Header()
        acceptorCancellationAdvice.data.header.messageFunction = MessageFunctionCodeEnum.CancellationRequest
        acceptorCancellationAdvice.data.header.protocolVersion = "2.0"

        acceptorCancellationAdvice.data.acceptorCancellationAdvice = CancellationAdviceData()
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.environment = Enviroment()
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.environment.merchant = MerchantData()

        acceptorCancellationAdvice.data.acceptorCancellationAdvice.environment.merchant.identification = GenericIdentification()
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.environment.merchant.identification.identification = transactionObject.saleAffiliationKey

        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction = TransactionData()
        // Capture is always true in a cancellation, whatever the original transaction's capture
        // flag was.
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.transactionCapture = true
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.originalTransaction = OriginalTransactionData()

        acceptorCancellationAdvice.data.acceptorCancellationAdvice.environment.poi = PoiData()
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.environment.poi.systemName = getAndroidBuildValues(transactionObject.pinpadUsed)

        val identification = GenericIdentification()
        identification.identification = sdkVersion
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.environment.poi.identification = identification

        // Only one of the two original-transaction keys is ever set: a non-null acquirer key wins.
        if (transactionObject.acquirerTransactionKey == null) {
            acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.originalTransaction.initiatorTransactionIdentification = transactionObject.initiatorTransactionKey
        } else {
            acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.originalTransaction.acquirerTransactionKey = transactionObject.acquirerTransactionKey
        }

        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.transactionDetails = TransactionDetailsData()
        // Same value as the currency field, written as a literal.
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.transactionDetails.currency = 986
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.transactionDetails.totalAmount = transactionObject.amount

        // The reason is derived from the transaction status; when it gives null, the field is left
        // unset.
        transactionObject.transactionStatus.cancellationReason?.let {
            acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.transactionDetails.cancellationReason = it
        }

        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.transactionIdentification = TransactionIdentificationData()
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.transactionIdentification.transactionDateTime = transactionObject.date + "T" + transactionObject.time
        acceptorCancellationAdvice.data.acceptorCancellationAdvice.transaction.transactionIdentification.transactionReference = transactionObject.transactionReference
        return acceptorCancellationAdvice
    }

    /**
     * Cria objeto TrackData
     *
     * @param trackNumber
     * @param trackValue
     * @return TrackData
     */
    fun createTrackData(trackNumber: Int, trackValue: String): TrackData {
        // Used above for tracks 1 to 3; the value is stored as given, with no trimming or
        // validation here.
        val track = TrackData()
        track.trackNumber = trackNumber
        track.trackValue = trackValue
        return track
    }

    /**
     * Deserializa XML
     *
     * @param classArray
     * @param xml
     * @return Object
     */
    @Deprecated("")
    fun deserializeXml(classArray: Array<Class<*>>, xml: String): Any {
        // Delegates to XmlUtils with the same arguments.
        return XmlUtils.deserializeXml(classArray, xml)
    }

    /**
     * Gera CardholderIdentificationData com o PIN online (CardholderOnLinePINData)
     *
     * @param pin - Pinblock criptografado
     * @param keySerialNumber - KSN para descriptografia
     * @return CardholderIdentificationData
     */
    fun generateCardholderIdentificationData(pin: String?, keySerialNumber: String?): CardholderIdentificationData {
        // Method choice depends only on nullness. Both PIN and KSN null gives OfflinePIN with no
        // PIN data. Any other case gives OnLinePIN with an encrypted PIN block. In that case a
        // null PIN throws NullPointerException through the !!, and a KSN shorter than 20
        // characters fails in createEncryptedPINBlockData.
        val cardholderIdentificationData = CardholderIdentificationData()
        cardholderIdentificationData.authentication = AuthenticationData()
        if (keySerialNumber == null && pin == null) {
            cardholderIdentificationData.authentication.authenticationMethod = AuthenticationMethodCodeEnum.OfflinePIN
        } else {
            cardholderIdentificationData.authentication.authenticationMethod = AuthenticationMethodCodeEnum.OnLinePIN
            cardholderIdentificationData.authentication.cardholderOnLinePIN = CardholderOnLinePINData()
            cardholderIdentificationData.authentication.cardholderOnLinePIN.encryptedPINBlock = createEncryptedPINBlockData(pin!!, keySerialNumber)
        }
        return cardholderIdentificationData
    }

    /**
     * Retorna dados proprios do Android
     *
     * @param pinpad
     */
    fun getAndroidBuildValues(pinpad: String?): String {
        // Builds pipe-separated key=value pairs with a trailing "|" after Serial. The Pinpad pair
        // is appended only for a non-null name. Example: app "App", OS 11, API 30, brand "B",
        // model "M", serial "S" and pinpad "P" give
        // "AppName=App|OS=11|Api=30|Device=B|Model=M|Serial=S|Pinpad=P"; without a pinpad the
        // string ends at "Serial=S|".
        val format = StringBuilder(100)
        format.append("AppName=").append(Stone.getAppName()).append("|")
        format.append("OS=").append(Build.VERSION.RELEASE).append("|")
        format.append("Api=").append(Build.VERSION.SDK_INT).append("|")
        format.append("Device=").append(Build.BRAND).append("|")
        format.append("Model=").append(Build.MODEL).append("|")
        format.append("Serial=").append(Stone.getSelveTixDevice().selveTixSerialNumber)
                .append("|")

        if (pinpad != null) {
            format.append("Pinpad=").append(pinpad)
        }
        return format.toString()
    }

    /**
     * Serializa objeto em uma string XML
     *
     * @param classArray
     * @param objectToSerialize
     * @return String
     */
    @Deprecated("")
    fun serializeObject(classArray: Array<Class<*>>, objectToSerialize: Any): String {
       // Delegates to XmlUtils with the same arguments.
       return XmlUtils.serializeObject(classArray, objectToSerialize)
    }

    /**
     * Valida o campo SequenceNumber
     */
    fun validateSequenceNumber(cardSequenceNumber: String?): String {
        // Maps null to an empty string and returns every other value unchanged; no format check is
        // made.
        return cardSequenceNumber ?: ""
    }



    /**
     * Gera CardholderIdentificationData com o método de autenticação informado
     * @param pin - Pinblock criptografado
     * @param keySerialNumber - KSN para descriptografia
     * @param authenticationMethodEnum - Método de autenticação do usuário
     * @return CardholderIdentificationData
     */
    fun generateCardholderIdentificationData(pin: String?, keySerialNumber: String?,
                                             authenticationMethodEnum: AuthenticationMethodCodeEnum): CardholderIdentificationData {
        // Builds the data through the two-argument version first, so its nullness rules and
        // exceptions still apply, then replaces only the method. Any online PIN block already
        // attached is kept, even when the given method is not an online PIN.
        val cardholderIdentificationData = generateCardholderIdentificationData(pin, keySerialNumber)
        cardholderIdentificationData.authentication.authenticationMethod = authenticationMethodEnum
        return cardholderIdentificationData

    }

    companion object {

        private const val TAG = "XmlBuilder"

        /**
         * Upper bound on the initiating party's short name used by createAuthorisationRequest.
         */
        private const val MAX_SHORTNAME_SIZE = 35

        /**
         * Builds an initiator identifier from the first connected pinpad's name (only when one is
         * connected), the device model and the current time in milliseconds, joined by hyphens.
         * Every space then becomes a hyphen. Example: pinpad "Pad A", model "Model X" and time
         * 12345 give "Pad-A-Model-X-12345". Any exception is logged and an empty string is
         * returned instead of being thrown to the caller.
         */
        fun initrTxIdGenerator(): String {
            return try {
                val format = StringBuilder(128)
                if (GlobalInformations.isConnectedToPinpad()) {
                    format.append(GlobalInformations.getPinpadFromListAt(0).name).append("-")
                }
                format.append(Build.MODEL).append("-").append(System.currentTimeMillis())
                format.toString().replace(" ".toRegex(), "-")
            } catch (e: Exception) {
                LogUtils.loge(TAG, e.message, e)
                ""
            }
        }
    }
}
