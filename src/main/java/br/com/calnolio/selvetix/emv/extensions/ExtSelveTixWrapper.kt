package br.com.calnolio.selvetix.emv.extensions

import br.com.calnolio.payment.domain.constants.EmvTags
import br.com.calnolio.payment.domain.datamodel.CandidateAppInfo
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo
import br.com.calnolio.payment.domain.enums.AuthMethodEnum
import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.utils.Utils
import br.com.calnolio.selvetix.emv.AuthMethodEnumMapper
import br.com.calnolio.selvetix.emv.CardholderVerificationMethod
import br.com.calnolio.selvetix.emv.SelveTixWrapper
import codec.tlv.TLVDataList

internal val SelveTixWrapper.aid: String
    get() = try {
        paymentApi.getTLVByEmvTag("84")
    } catch (e: PalException) {
        SelveTixWrapper.logger.error("Could not get card aid info ")
        ""
    }

internal val SelveTixWrapper.cardSequenceNumber: String
    get() = try {
        paymentApi.getTLVByEmvTag("5F34")
    } catch (e: PalException) {
        SelveTixWrapper.logger.error("Could not get card sequence number info ")
        ""
    }

internal fun SelveTixWrapper.getIccRelatedData(pinCryptoInfo: PinCryptInfo): String {
    // Magstripe reads, both MAG and PICC_MAG, carry no ICC data, so the result is empty.
    return if (pinCryptoInfo.captureMode == CardInfo.CaptureModeEnum.MAG
        || pinCryptoInfo.captureMode == CardInfo.CaptureModeEnum.PICC_MAG
    ) {
        ""
    } else {
        // Matches 9F34 only for ELO contactless (PICC) reads, the same case getAllIccRelatedData
        // leaves out. It is applied to every tag group below.
        val tagFilter = TLVDataList.TagFilter { tag: String ->
            tag == "9F34" && currentBrandData.brandName == "ELO" && pinCryptoInfo.captureMode == CardInfo.CaptureModeEnum.PICC
        }
        var result: String = getTlvFromTags(EmvTags.STANDARD_EMV_TAGS_BYTE_55, tagFilter)

        val brandExtraDataTags = currentBrandData.extraIccRelatedTags
        if (brandExtraDataTags != null && brandExtraDataTags.isNotEmpty()) {
            result += getTlvFromTags(brandExtraDataTags, tagFilter)
        }

        // Contactless-only brand tags are appended last, after the standard and brand-specific
        // tags.
        if (pinCryptoInfo.captureMode == CardInfo.CaptureModeEnum.PICC) {
            val brandExtraTags = currentBrandData.extraPiccRelatedTags
            if (brandExtraTags != null && brandExtraTags.isNotEmpty()) {
                result += getTlvFromTags(brandExtraTags, tagFilter)
            }
        }

        result
    }
}

internal fun SelveTixWrapper.getAllIccRelatedData(pinCryptoInfo: PinCryptInfo): String {
    return getTlvFromAllTags(
        // Leaves out the TSI tag (9F34) for ELO contactless cards
        requiredTags(pinCryptoInfo.captureMode)
            .filter {
                it != "9F34" ||
                        currentBrandData.brandName != "ELO" ||
                        pinCryptoInfo.captureMode != CardInfo.CaptureModeEnum.PICC
            }.toTypedArray()
    )
}

internal val SelveTixWrapper.track2Data: String
    get() {
        val dataDF46: String = try {
            Utils.hexStringToAscii(paymentApi.getTLVByEmvTag("DF46"))
        } catch (ex: Exception) {
            ""
        }

        var track2Data = if (dataDF46.isNotEmpty()) {
            // Drops the first and last characters of the ASCII value, for example "X1234D2512Y"
            // becomes "1234D2512".
            dataDF46.drop(1).dropLast(1)
        } else {
            dataDF46
        }

        // Sources are tried in order DF46, 57, then 9F6B. The first non-empty value wins, and a
        // failed read counts as empty.
        if (track2Data.isEmpty()) {
            track2Data = try {
                paymentApi.getTLVByEmvTag("57")
            } catch (ex: Exception) {
                ""
            }
        }

        if (track2Data.isEmpty()) {
            track2Data = try {
                paymentApi.getTLVByEmvTag("9F6B")
            } catch (ex: Exception) {
                ""
            }
        }

        return Utils.replaceLast(track2Data.uppercase(), "F", "")
    }

internal val SelveTixWrapper.cardHolderName: String
    get() {
        val cardHolderName: String?
        try {
            cardHolderName = paymentApi.getTLVByEmvTag("5F20")
            // Values of one character or less yield an empty name.
            if (cardHolderName != null && cardHolderName.length > 1) {
                return Utils.hexStringToAscii(cardHolderName).trim { it <= ' ' }
            }
        } catch (e: PalException) {
            SelveTixWrapper.logger.error("Could not get CardHolderName Info ")
        }
        return ""
    }

internal val SelveTixWrapper.transactionCurrencyCode: String?
    get() = paymentApi.getTLVByEmvTag("5F2A")

internal val SelveTixWrapper.expiryDate: String
    get() {
        return try {
            paymentApi.getTLVByEmvTag("5F24")
        } catch (e : PalException){
            // Only the -3/-35 not-found error falls back to track 2; any other PalException is
            // rethrown.
            if(e.code == -3 && e.categoryCode == -35){
                getExpiryDateByFallbackOnTrack2(track2Data)
            }else{
                throw e
            }
        }
    }

// Used when the expiry date tag is not found: reads the date from the track 2 data
private fun getExpiryDateByFallbackOnTrack2(track2Data: String): String {
    // The four characters after the first '=' or 'D' separator are used, for example
    // "1234D2512101" gives "2512".
    return track2Data.split("[=D]".toRegex())[1].substring(0, 4)
}

internal val SelveTixWrapper.pan: String
    get() {
        var pan: String

        try {
            pan = paymentApi.getTLVByEmvTag("5A")
        } catch (e: PalException) {
            if (e.code == -3 && e.categoryCode == -35) {
                pan = getPanByFallbackOnTrack2(track2Data)
            } else {
                throw e
            }
        }

        // Padding is removed whichever source the PAN came from.
        pan = Utils.removePaddingFromPan(pan)

        return pan
    }


// Used when the PAN tag is not found: reads the PAN from the track 2 data
private fun getPanByFallbackOnTrack2(track2Data: String): String {
    try {
        // Takes everything before the first '=' or 'D', for example "5555D2512" gives "5555".
        return track2Data.split("[=D]".toRegex())[0]
    } catch (e: PalException) {
        throw PalException(-2, -209)
    }
}

internal fun SelveTixWrapper.getAppLabel(): String {


    var appLabel: ByteArray? = null
    var appPrefName: ByteArray? = null
    var idxCodeTable: Byte = 0

    try {
        appLabel = Utils.hexStringToByteArray(paymentApi.getTLVByEmvTag("50"))
    } catch (pe: PalException) {
        SelveTixWrapper.logger.error("Failed to read APPLICATION_LABEL")
    }

    try {
        appPrefName = Utils.hexStringToByteArray(
            paymentApi.getTLVByEmvTag("9F12")
        )
    } catch (pe: PalException) {
        SelveTixWrapper.logger.error("Failed to read APPLICATION_PREFERRED_NAME")
    }

    try {
        // An empty 9F11 value leaves the code table index at 0.
        idxCodeTable = Utils.hexStringToByteArray(
            paymentApi.getTLVByEmvTag("9F11")
        ).firstOrNull() ?: 0
    } catch (ex: Exception) {
        SelveTixWrapper.logger.error("Failed to read ISSUER_CODE_TABLE_INDEX")
    }

    return CandidateAppInfo.CREATOR.makeAppLabel(
        appLabel,
        appPrefName,
        idxCodeTable
    )
}

internal fun SelveTixWrapper.getAuthMethodEnum(cacheCvmResults: String? = ""): AuthMethodEnum {
    try {
        // A missing value is treated like a tag that was not found
        var cvmResults: String? = cacheCvmResults ?: throw PalException(-3, -35)

        if(cvmResults.isNullOrEmpty()) {
            cvmResults = this.cvmResults

        }
        // Parses the first byte of the CVM results as hex, for example "1E0300" gives 0x1E, which
        // is 30.
        val firstByte = Integer.parseInt(cvmResults?.substring(0, 2)!!, 16)


        return AuthMethodEnumMapper.convert(
            CardholderVerificationMethod.getByCode(
                firstByte
            )
        )
    } catch (e: PalException) {
        // Only the -3/-35 not-found error becomes NONE; every other PalException propagates.
        return if(e.code == -3 && e.categoryCode == -35 ){
            AuthMethodEnum.NONE
        }else{
            throw e
        }
    }

}

internal val SelveTixWrapper.cvmResults: String?
    get() = paymentApi.getTLVByEmvTag("9F34")

/**
 * True while currentBrandData is still null.
 */
internal fun SelveTixWrapper.hasCheckApplicationSelectionNotBeenPerformed() = currentBrandData == null
