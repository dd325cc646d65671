/*
 * Models one card reading as a Parcelable CardInfo and turns raw reader output into it. CardData
 * receives padded fields together with their real lengths and cuts them down into pan, tracks and
 * labels. It then feeds either CardInfoBuilder through toCardInfo or CachedTransInfo. CardInfo
 * moves between Android components through Parcel, so writeToParcel and readFromParcel must handle
 * the same fields in the same order.
 */
package br.com.calnolio.payment.domain.datamodel

import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.payment.domain.exception.PalException

/**
 * Information about a card reading.
 *
 * @param cardholderName name present in the card
 * @param panLast4Digits last 4 digits of the card's PAN
 * @param pan the full PAN of the card
 * @param expiryDate expiry date of the card
 * @param transactionType the type of the transaction
 * @param brand card brand
 * @param captureMode how the card reading was done (e.g. magnetic stripe, ICC)
 */
data class CardInfo(
    var cardholderName: String? = null,
    var panLast4Digits: String? = null,
    var pan: String? = null,
    var expiryDate: String? = null,
    var transactionType: String? = null,
    var brand: String? = null,
    var captureMode: CaptureModeEnum? = null
) : Parcelable {

    /**
     * Mode that the card was captured
     */
    enum class CaptureModeEnum(val id: Int) {
        MAG(0),
        ICC(3),
        PICC(6),
        PICC_MAG(5),
        QR_CODE(7),
        UNKNOWN(-1);
        
        companion object {
            /**
             * Matches on id, not ordinal. An id with no constant, such as 4, makes first throw
             * NoSuchElementException.
             */
            fun fromId(id: Int) = CaptureModeEnum.values().first { it.id == id }
        }
    }

    /**
     * Raw reader output where each fixed-size field travels with the count of characters that are
     * actually meaningful.
     */
    data class CardData(
        var cardTypeId: Int,  // Card type id, mapped to a CaptureModeEnum
        var aidIndex: Int,

        var track1Len: Int,  // Length
        var fullTrack1: String,
        var track2Len: Int,  // Length
        var fullTrack2: String,
        var track3Len: Int,  // Length
        var fullTrack3: String,

        // The pan is cut from the full pan using panLen
        var panLen: Int,  // Length
        var fullPan: String,
        var panSeqNumber: String,
        var fullLabel: String,
        var cardholderName: String,
        var expiryDate: String
    ) {
        /**
         * Built on first access only. Later changes to the track fields or their lengths are not
         * reflected in this array.
         */
        val tracks by lazy { arrayOf(track1, track2, track3) }

        /**
         * Computed once during construction, so reassigning fullPan or panLen later leaves it
         * unchanged. A panLen that is negative or longer than fullPan makes construction fail with
         * PalException. Example: a 19-character fullPan with panLen 16 keeps its first 16
         * characters.
         */
        val pan: String = try {
            fullPan.substring(0, panLen)
        } catch (e: StringIndexOutOfBoundsException) {
            throw PalException(
                -99,
                -98,
                "Unable to get the pan value panLen[$panLen]"
            )
        }

        val cardholder: String get() = cardholderName.trim()
        val label: String get() = fullLabel.trim()
        /**
         * take keeps at most trackLen characters. A length above the string's size returns the
         * whole string, and a negative one throws IllegalArgumentException.
         */
        val track1: String get() = fullTrack1.take(track1Len)
        val track2: String get() = fullTrack2.take(track2Len)
        val track3: String get() = fullTrack3.take(track3Len)

        /**
         * Sets only captureMode, pan and expiryDate, leaving the other fields null. An unmapped
         * cardTypeId throws inside fromId.
         */
        fun toCardInfo(): CardInfo {
            return CardInfo.builder()
                    .captureMode(CaptureModeEnum.fromId(cardTypeId))
                    .pan(pan)
                    .expiryDate(expiryDate)
                    .build()
        }

        /**
         * Uses the stored panSeqNumber as the sequence number.
         */
        fun toCachedTransInfo(aid: String) = CachedTransInfo(
            aid,
            pan,
            this.label,
            this.track2,
            this.expiryDate,
            this.cardholder,
            this.panSeqNumber
        )

        /**
         * The pan argument replaces the one cut from fullPan.
         */
        fun toCachedTransInfo(aid: String = "",
                              pan: String
        ) = CachedTransInfo(
            aid,
            pan,
            this.label,
            this.track2,
            this.expiryDate,
            this.cardholder,
            this.panSeqNumber
        )

        /**
         * Takes the sequence number from psn, which may be null, instead of panSeqNumber. The
         * extra EMV-related values default to null.
         */
        fun toCachedTransInfo(aid: String,
                              psn: String?,
                              transCurrencyCode: String? = null,
                              cvmResults: String? = null,
                              applicationCurrencyCode: String? = null,
                              issuerCountryCode: String? = null
        ) = CachedTransInfo(
                aid,
                pan,
                this.label,
                this.track2,
                this.expiryDate,
                this.cardholder,
                psn,
                transCurrencyCode,
                cvmResults,
                applicationCurrencyCode,
                issuerCountryCode
        )
    }

    /**
     * Starts with every field null, then fills them from the parcel.
     */
    private constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun describeContents() = 0

    fun readFromParcel(`in`: Parcel) {
        cardholderName = `in`.readString()
        panLast4Digits = `in`.readString()
        pan = `in`.readString()
        expiryDate = `in`.readString()
        transactionType = `in`.readString()
        brand = `in`.readString()

        // Reads the ordinal, not the id, so -1 marks a null mode. Reordering the enum constants
        // changes how existing parcels decode.
        captureMode = when (val ordinal = `in`.readInt()) {
            -1 -> null
            else -> CaptureModeEnum.values()[ordinal]
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardholderName)
        dest.writeString(panLast4Digits)
        dest.writeString(pan)
        dest.writeString(expiryDate)
        dest.writeString(transactionType)
        dest.writeString(brand)
        // Writes the ordinal, for example 3 for PICC_MAG, not its id of 5. A null mode is written
        // as -1 so the reader can tell it apart.
        dest.writeInt(captureMode?.ordinal ?: -1)
    }

    companion object {
        /**
         * Exposes CREATOR as a static field, which is where Android's Parcelable machinery looks
         * for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardInfo> {
            override fun createFromParcel(parcel: Parcel) = CardInfo(parcel)
            override fun newArray(size: Int) = arrayOfNulls<CardInfo>(size)
        }

        @JvmStatic
        fun builder() = CardInfoBuilder()
    }

    /**
     * Setters accept only non-null values, so any field that is never set stays null in the built
     * CardInfo.
     */
    class CardInfoBuilder {
        private var cardholderName: String? = null
        private var panLast4Digits: String? = null
        private var pan: String? = null
        private var expiryDate: String? = null
        private var transactionType: String? = null
        private var brand: String? = null
        private var captureMode: CaptureModeEnum? = null

        fun cardholderName(cardholderName: String) = apply { this.cardholderName = cardholderName }
        fun panLast4Digits(panLast4Digits: String) = apply { this.panLast4Digits = panLast4Digits }
        fun pan(pan: String) = apply { this.pan = pan }
        fun expiryDate(expiryDate: String) = apply { this.expiryDate = expiryDate }
        fun transactionType(transactionType: String) = apply { this.transactionType = transactionType }
        fun brand(brand: String) = apply { this.brand = brand }
        fun captureMode(captureMode: CaptureModeEnum) = apply { this.captureMode = captureMode }

        /**
         * Arguments are positional and must follow the primary constructor's order.
         */
        fun build() = CardInfo(cardholderName,
                panLast4Digits,
                pan,
                expiryDate,
                transactionType,
                brand,
                captureMode)

        override fun toString(): String {
            return "CardInfo.CardInfoBuilder(cardholderName=$cardholderName, panLast4Digits=$panLast4Digits, pan=$pan, expiryDate=$expiryDate, transactionType=$transactionType, brand=$brand, captureMode=$captureMode)"
        }
    }
}
