/*
 * Converts transaction data between the local database cursor, the SDK's TransactionObject and the
 * data-container and receipt models. A joined query row becomes a TransactionObject through
 * cursorToTransactionObject. The TransactionObject extension functions then turn it into a
 * TransactionCommand, a SubMerchantCommand or ReceiptData. The small Cursor helpers and the status
 * mappers are shared by both directions. Lookups through enum valueOf and the !! assertions throw
 * on unexpected input rather than returning a default.
 */
package stone.utils.datacontainermapper

import android.database.Cursor
import android.graphics.Bitmap
import android.os.Build

import br.com.calnolio.selvetix.datacontainer.api.invoice.Customer
import br.com.calnolio.selvetix.datacontainer.api.invoice.InstantPayment
import br.com.calnolio.selvetix.datacontainer.api.invoice.Invoice
import br.com.calnolio.selvetix.datacontainer.api.merchant.Address
import br.com.calnolio.selvetix.datacontainer.api.merchant.SubMerchantCommand
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardHolder
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType
import br.com.calnolio.selvetix.datacontainer.api.transaction.PaymentBusinessModel
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.VoucherType
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptData
import br.com.calnolio.sdk.android.owl.domain.model.ReceiptType

import java.io.ByteArrayOutputStream
import java.util.Date

import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.TransactionStatusEnum
import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject
import stone.user.UserModel
import stone.utils.BuilderUtil
import stone.utils.Stone
import stone.utils.card.CardVerificationFactory

/**
 * Reads one cursor row, which must already be positioned, into a new TransactionObject. The
 * transaction type is resolved first because instant-payment rows take the acquirer key, holder
 * name, holder number and brand name from invoice and customer columns instead of card columns.
 */
val cursorToTransactionObject: (Cursor) -> TransactionObject = { cursor ->
        val date = cursor.getString(cursor.getColumnIndex("transaction_date_time")).toDate()
        val type = cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_transaction_type"))?.toSdkTransactionType()

        TransactionObject().apply {
            // Uses the private name-based getInt helper, so this value is not null-protected the
            // way the getStringOrNull reads are.
            this.idFromBase = cursor.getInt("transaction_id")
            amount = cursor.getStringOrNull(cursor.getColumnIndex("transaction_amount"))
            emailSent = cursor.getStringOrNull(cursor.getColumnIndex("transaction_cardholder_email"))
            // Values that are never read from the row are set to fixed empty strings or false
            // rather than left at whatever TransactionObject starts with.
            timeToPassTransaction = ""

            initiatorTransactionKey = cursor.getStringOrNull(cursor.getColumnIndex("transaction_itk"))

            acquirerTransactionKey = if (type == TypeOfTransactionEnum.INSTANT_PAYMENT)
                cursor.getStringOrNull(cursor.getColumnIndex("invoice_payment_order_id"))
            else
                cursor.getStringOrNull(cursor.getColumnIndex("authorization_atk"))

            cardHolderName = if (type == TypeOfTransactionEnum.INSTANT_PAYMENT)
                cursor.getStringOrNull(cursor.getColumnIndex("customer_accountholder_name"))
            else
                cursor.getStringOrNull(cursor.getColumnIndex("transaction_cardholder_name"))

            cardHolderNumber = if (type == TypeOfTransactionEnum.INSTANT_PAYMENT)
                cursor.getStringOrNull(cursor.getColumnIndex("customer_accountholder_number"))
            else
                cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_pan"))

            // Date and time are stored as two separate strings; toTransactionCommand later
            // recombines them with dateStringToDate.
            this.date = dateToDateString(date)
            time = dateToTimeString(date)
            aid = cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_aid"))
            arcq = cursor.getStringOrNull(cursor.getColumnIndex("transaction_arqc"))
            authorizationCode = cursor.getStringOrNull(cursor.getColumnIndex("authorization_code"))
            iccRelatedData = ""
            transactionReference = cursor.getStringOrNull(cursor.getColumnIndex("transaction_reference"))
            actionCode = ""
            commandActionCode = ""
            pinpadUsed = cursor.getStringOrNull(cursor.getColumnIndex("transaction_pinpad_used"))
            saleAffiliationKey = cursor.getStringOrNull(cursor.getColumnIndex("merchant_sak"))
            cne = cursor.getStringOrNull(cursor.getColumnIndex("transaction_cardholder_name_extended"))
            cvm = cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_cvm"))
            balance = cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_account_balance"))
            serviceCode = cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_service_code"))
            subMerchantCategoryCode = cursor.getStringOrNull(cursor.getColumnIndex("sub_merchant_mcc"))
            entryMode = cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_entry_mode"))?.toSdkEntryMode()
            // The brand enum and the raw brand id both come from the same integer column, so
            // cardBrand and cardBrandId always agree.
            cardBrand = cursor.getInt("transaction_card_brand").toSdkCardBrand() // enum

            // For card rows, an empty or missing brand-name column falls back to the enum name
            // derived from the brand id; instant-payment rows take the wallet provider name with
            // no fallback.
            cardBrandName =
                if (type == TypeOfTransactionEnum.INSTANT_PAYMENT)
                    cursor.getStringOrNull(cursor.getColumnIndex("customer_wallet_provider_name"))
                else
                    cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_brand_name")) ?: cursor.getInt("transaction_card_brand")
                        .toSdkCardBrand().name

            cardBrandId = cursor.getInt("transaction_card_brand")

            // Read with plain getString, so a null column is passed on to
            // parseToSdkInstalmentTransaction as is instead of being turned into null by
            // getStringOrNull.
            val instalmentTypeString = cursor.getString(cursor.getColumnIndex("transaction_instalment_type"))
            val instalmentCount = cursor.getInt("transaction_instalment_count")
            instalmentTransaction = parseToSdkInstalmentTransaction(
                instalmentTypeString,
                instalmentCount
            )

            // toSdkTransactionStatus uses Status.valueOf, so a status text that is not a Status
            // constant name throws here instead of producing null.
            transactionStatus = cursor.getStringOrNull(cursor.getColumnIndex("transaction_status"))?.toSdkTransactionStatus()
            instalmentType = cursor.getStringOrNull(cursor.getColumnIndex("transaction_instalment_type"))?.toSdkInstalmentType()
            // A PIX invoice overrides the transaction type read from the card column
            setTypeOfTransaction(
                if (cursor.getStringOrNull(cursor.getColumnIndex("invoice_payment_type"))
                        ?.uppercase() == TypeOfTransactionEnum.PIX.name
                )
                    TypeOfTransactionEnum.PIX
                else
                    type
            )
            // With signature null, toReceiptData's signature.toBase64() yields null for rows built
            // here.
            signature = null
            cancellationDate =
                cursor.getStringOrNull(cursor.getColumnIndex("cancellation_date_time"))
                    ?.toDate()
            // Any positive stored value counts as captured; 0 means not captured.
            isCapture = cursor.getInt("transaction_is_captured") > 0
            shortName = cursor.getStringOrNull(cursor.getColumnIndex("merchant_short_name"))
            // Holds the sub-merchant complement column, which toDataContainerSubMerchantCommand
            // writes back as the address complement.
            subMerchantAddress = cursor.getStringOrNull(cursor.getColumnIndex("sub_merchant_complement"))
            userModel = UserModel().apply {
                merchantName = cursor.getStringOrNull(cursor.getColumnIndex("merchant_display_name"))
                saleAffiliationKey = cursor.getStringOrNull(cursor.getColumnIndex("merchant_sak"))
                affiliationKey = cursor.getStringOrNull(cursor.getColumnIndex("merchant_affiliation_key"))
                merchantDocumentNumber = cursor.getStringOrNull(cursor.getColumnIndex("merchant_tax_identification_number"))
                merchantPassword = "1234"
                stoneCode = cursor.getStringOrNull(cursor.getColumnIndex("merchant_stone_code"))
                merchantAddress = stone.user.Address().apply {
                    street = cursor.getStringOrNull(cursor.getColumnIndex("merchant_street"))
                    city = cursor.getStringOrNull(cursor.getColumnIndex("merchant_city"))
                    // distric receives the merchant state column; toReceiptData sends it as
                    // subMerchantUf.
                    distric = cursor.getStringOrNull(cursor.getColumnIndex("merchant_state"))
                    doorNumber = cursor.getStringOrNull(cursor.getColumnIndex("merchant_number"))
                    neighborhood = cursor.getStringOrNull(cursor.getColumnIndex("merchant_neighborhood"))
                }
                // These phone details come from the device the code runs on, not from the stored
                // row.
                userPhone.merchantAndroidVersion = Build.VERSION.RELEASE
                userPhone.merchantPhoneFactory = Build.MANUFACTURER
                userPhone.merchantPhoneModel = Build.MODEL
            }

            cvv = ""
            isFallbackTransaction = false
            subMerchantCity = cursor.getStringOrNull(cursor.getColumnIndex("sub_merchant_city"))
            subMerchantTaxIdentificationNumber = cursor.getStringOrNull(cursor.getColumnIndex("sub_merchant_tax_identification_number"))
            subMerchantRegisteredIdentifier = cursor.getStringOrNull(cursor.getColumnIndex("sub_merchant_registered_identifier"))
            subMerchantPostalAddress = (cursor.getStringOrNull(cursor.getColumnIndex("sub_merchant_zip_code")))

            appLabel = cursor.getStringOrNull(cursor.getColumnIndex("transaction_card_app_label"))
            transAppSelectedInfo = null
            cardExpireDate = ""
            cardSequenceNumber = ""
            externalId = ""

            // The column holds qualifiers separated by semicolons, and each part is added one by
            // one. For example, "A;B" adds "A" and then "B". toTransactionCommand joins them back
            // with the same separator.
            val qualifiersString = cursor.getStringOrNull(cursor.getColumnIndex("transaction_qualifier"))
            qualifiersString?.split(";")
                ?.forEach { addQualifier(it) }
        }
    }

/**
 * Reads only the id column, for callers that need just the key and not a full TransactionObject.
 */
val cursorToTransactionId: (Cursor) -> Int = { cursor -> cursor.getInt(("transaction_id")) }

/**
 * Looks up the column by name; an unknown name gives index -1, which is then passed straight to
 * Cursor.getInt.
 */
private fun Cursor.getInt(columnName: String): Int {
    return getInt(getColumnIndex(columnName))
}

/**
 * Only an exception becomes null; any value the cursor returns without throwing, including for a
 * null column, is passed through unchanged.
 */
fun Cursor.getIntOrNull(columnName: String): Int? {
    return try {
        getInt(columnName)
    } catch (error: Exception) {
        null
    }
}

/**
 * Treats an empty string the same as SQL NULL and swallows read errors. A missing column (index
 * -1), a null value and "" all come back as null, which lets the mappers use ?: and ?. fallbacks
 * uniformly.
 */
fun Cursor.getStringOrNull(columnIndex: Int): String? {
    return try {
        getString(columnIndex)
            ?.takeIf { it.isNotEmpty() }
    } catch (error: Exception) {
        null
    }
}

/**
 * Encodes the bitmap as PNG bytes and then as single-line Base64; a null receiver returns null
 * without touching the stream.
 */
fun Bitmap?.toBase64(): String? {
    if (this == null) return null

    val byteArrayOutputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument of 100 does not change the output.
    compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)

    val byteArray = byteArrayOutputStream.toByteArray()

    // NO_WRAP keeps the whole encoding on one line with no inserted line breaks.
    return android.util.Base64.encodeToString(byteArray, android.util.Base64.NO_WRAP)
}

/**
 * Copies the stored instant-payment record into the data-container Invoice field by field. The
 * transaction id is widened from Int to Long.
 */
fun InstantPaymentObject.toDataContainerDomain(): Invoice = Invoice(
        transactionId = transactionId.toLong(),
        paymentOrderId = paymentOrderId,
        paymentType = paymentType,
        amount = amount,
        currency = currency,
        walletProviderId = walletProviderId,
        walletProviderName = walletProviderName,
        createdAt = createdAt,
        expiresAt = expiresAt,
        instantPayment = data?.let {
            // Built only when data is present; otherwise instantPayment is null.
            InstantPayment(
                id = it.id,
                amount = it.amount,
                fee = it.fee,
                createdAt = it.createdAt,
                approvedAt = it.approvedAt,
                refusedAt = it.refusedAt
            )
        },
        customer = customer.run {
            // customer is used directly, without a null check, to build the Customer.
            Customer(
                accountholderName = accountholderName,
                accountholderNumber = accountholderNumber,
                walletProviderId = walletProviderId,
                walletProviderName = walletProviderName
            )
        }
    )

/**
 * Maps a persisted data-container status name to the SDK enum. DENIED becomes DECLINED and
 * PENDING_REVERSAL becomes WITH_ERROR, so the names do not match one to one.
 */
fun String.toSdkTransactionStatus(): TransactionStatusEnum = when (Status.valueOf(this)) {
    Status.APPROVED -> TransactionStatusEnum.APPROVED
    Status.DENIED -> TransactionStatusEnum.DECLINED
    Status.PENDING -> TransactionStatusEnum.PENDING
    Status.CANCELLED -> TransactionStatusEnum.CANCELLED
    Status.REVERSED -> TransactionStatusEnum.REVERSED
    Status.TECHNICAL_ERROR -> TransactionStatusEnum.TECHNICAL_ERROR
    Status.PENDING_REVERSAL -> TransactionStatusEnum.WITH_ERROR
    Status.UNKNOWN -> TransactionStatusEnum.UNKNOWN
}

/**
 * Only the parent stone code is required: !! throws if userModel.stoneCode is null. The other
 * sub-merchant fields fall back to "", and the address carries nothing but the complement.
 */
fun TransactionObject.toDataContainerSubMerchantCommand(): SubMerchantCommand {
    return SubMerchantCommand(
        parentStoneCode = this.userModel.stoneCode!!,
        taxIdentificationNumber = this.subMerchantTaxIdentificationNumber ?: "",
        registeredIdentifier = this.subMerchantRegisteredIdentifier ?: "",
        mcc = this.subMerchantCategoryCode ?: "",
        address = Address(
            street = "",
            number = "",
            complement = this.subMerchantAddress ?: "",
            neighborhood = "",
            city = "",
            state = "",
            zipCode = ""
        )
    )
}

/**
 * Builds receipt content from a TransactionObject, and amount is read as whole cents. For example,
 * "1550" gives rawAmount 15.5 and transactionValue "15.5".
 */
fun TransactionObject.toReceiptData(receiptType: ReceiptType): ReceiptData {
    val rawAmount = amount.toInt() / 100.0
    val amount = rawAmount.toString()

    // The card-verification helper decides both the "approved with PIN" text and whether a
    // signature line is needed.
    val cardVerification = CardVerificationFactory.getCardVerificationInstance(this)

    // The serial printed on the receipt depends on this device check: the SelveTix serial number
    // when it is a SelveTix device, else pinpadUsed. Whichever is chosen must be non-null or the
    // !! throws.
    val selveTixDevice = Stone.getSelveTixDevice()

    // Only the first eight characters of the holder number are printed. autCode falls back to
    // "N/A", while most other missing text falls back to "". transactionDetailValue is the
    // per-instalment share: 15.5 over 3 instalments gives "5.166666666666667".
    return ReceiptData(
        subMerchantName = userModel.merchantName ?: "",
        subMerchantUf = userModel.merchantAddress.distric ?: "",
        subMerchantCity = userModel.merchantAddress.city ?: "",
        date = date ?: "",
        time = time ?: "",
        transactionType = BuilderUtil.getTypeOfTransaction(typeOfTransaction),
        transactionValue = amount,
        cardBrand = cardBrand.name,
        cardHolderNumber = cardHolderNumber?.take(8) ?: "",
        taxationIdentificationNumber = userModel.merchantDocumentNumber ?: "",
        taxationIdentificationType = userModel.merchantDocumentNumber?.toTaxIdentificationType()?.name ?: "",
        serial = (if (selveTixDevice.isSelveTix)
            selveTixDevice.selveTixSerialNumber
        else
            pinpadUsed)!!,
        version = Stone.getSdkVersion() ?: "",
        cardHolderName = cardHolderName ?: "",
        autCode = authorizationCode ?: "N/A",
        transactionDetail = BuilderUtil.getTypeOfInstallment(instalmentTransaction) ?: "",
        transactionDetailValue = (rawAmount / instalmentTransaction.count).toString(),
        currency = "R$",
        receiptLogoUrl = null,
        emailLogoUrl = null,
        receiptType = receiptType,
        stoneId = acquirerTransactionKey ?: "",
        appLabel = appLabel ?: "",
        approvalType = if (cardVerification.wasApprovedWithPin()) "Aprovado com senha" else "",
        isSignatureNeeded = cardVerification.isSignatureNeeded(),
        signature = signature.toBase64(),
        aid = aid,
        arqc = arcq,
    )
}

/**
 * Converts a TransactionObject into the data-container command. initiatorTransactionKey and
 * isCapture must be set, or their !! assertions throw. ONE_INSTALMENT is sent as a count of 0, and
 * any other instalment value sends its own count.
 */
fun TransactionObject.toTransactionCommand(): TransactionCommand {
    return TransactionCommand(
        amount = amount ?: "0",
        itk = initiatorTransactionKey!!,
        orderId = "",
        isCaptured = isCapture!!,
        pINPadUsed = pinpadUsed ?: "",
        instalmentCount = if (instalmentTransaction == InstalmentTransactionEnum.ONE_INSTALMENT) 0 else instalmentTransaction.count,
        instalmentType = instalmentType?.toDataContainerInstalmentType() ?: InstalmentType.NONE,
        arqc = arcq ?: "",
        dateTime = date.takeIf { !it.isNullOrEmpty() }
            ?.let { d ->
                time.takeIf { !it.isNullOrEmpty() }
                    ?.let { t -> dateStringToDate(d, t) }
            } ?: Date(),
        transactionReference = transactionReference ?: "",
        paymentBusinessModel = PaymentBusinessModel.FULL_ACQUIRER,
        signature = "",
        card = Card(
            pan = cardHolderNumber ?: "",
            aid = aid ?: "",
            cvm = cvm ?: "",
            cardholderName = cardHolderName ?: "",
            cardholderNameExtended = cne ?: "",
            entryMode = entryMode?.toDataContainerEntryMode() ?: Card.EntryMode.UNKNOWN,
            transactionType = typeOfTransaction.toDataContainerTransactionType(),
            voucherType = VoucherType.None,
            appLabel = appLabel ?: "",
            brandId = cardBrandId,
            brandName = cardBrandName ?: "",
            accountBalance = balance ?: "",
            serviceCode = serviceCode ?: "",
            cardHolder = CardHolder(emailSent ?: ""),
        ),
        status = transactionStatus?.toDataContainerStatus() ?: Status.UNKNOWN,
        stoneCode = userModel.stoneCode ?: "",
        subMerchantRegisteredIdentifier = subMerchantRegisteredIdentifier ?: "",
        qualifier = qualifiers.joinToString(";"),
    )
}

/**
 * Goes through TransactionStatusEnum.valueOf, so the text must be an exact SDK enum constant name,
 * or an IllegalArgumentException is thrown.
 */
fun String.toDataContainerStatus(): Status {
    return TransactionStatusEnum.valueOf(this).toDataContainerStatus()
}

/**
 * The mapping is not the inverse of toSdkTransactionStatus. DECLINED and REJECTED both become
 * DENIED. DECLINED_BY_CARD, WITH_ERROR and PENDING_REVERSAL all become PENDING_REVERSAL. So a
 * status of PENDING_REVERSAL read from the database comes back as WITH_ERROR and maps back to
 * PENDING_REVERSAL.
 */
fun TransactionStatusEnum.toDataContainerStatus(): Status = when (this) {
    TransactionStatusEnum.APPROVED -> Status.APPROVED
    TransactionStatusEnum.DECLINED -> Status.DENIED
    TransactionStatusEnum.DECLINED_BY_CARD -> Status.PENDING_REVERSAL
    TransactionStatusEnum.CANCELLED -> Status.CANCELLED
    TransactionStatusEnum.REJECTED -> Status.DENIED
    TransactionStatusEnum.TECHNICAL_ERROR -> Status.TECHNICAL_ERROR
    TransactionStatusEnum.WITH_ERROR -> Status.PENDING_REVERSAL
    TransactionStatusEnum.UNKNOWN -> Status.UNKNOWN
    TransactionStatusEnum.PENDING_REVERSAL -> Status.PENDING_REVERSAL
    TransactionStatusEnum.PENDING -> Status.PENDING
    TransactionStatusEnum.REVERSED -> Status.REVERSED
}
