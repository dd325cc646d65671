package br.com.calnolio.payment.domain.datamodel

import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.payment.domain.enums.TransTypeEnum
import br.com.calnolio.payment.domain.utils.Utils
import java.util.Comparator

/**
 * Representation of a card application.
 *
 * A card has one or more Applications
 */
data class CandidateAppInfo(
    var appLabel: String? = "",
    var aid: String? = null,
    var transTypeEnum: TransTypeEnum? = null,
    var isPromptCvv: Boolean = false,
    var isForceMagStripe: Boolean = false,
    var isPinRequired: Boolean = false,
    var transTypeId: String? = null
) : Parcelable {

    /**
     * Starts from defaults, then overwrites every field from the parcel.
     */
    constructor(input: Parcel) : this() {
        readFromParcel(input)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order alone
     * shifts every later field.
     */
    @Suppress("MagicNumber")
    fun readFromParcel(input: Parcel) {
        appLabel = input.readString()
        aid = input.readString()

        val transType = input.readInt()
        // -1 marks null and other values are ordinals, so reordering TransTypeEnum changes decoded
        // types, and an out-of-range value throws.
        transTypeEnum = if (transType == INVALID_INDEX) null else TransTypeEnum.values()[transType]
        // Any non-zero byte reads as true.
        isPromptCvv = input.readByte() != FALSE_VALUE
        isForceMagStripe = input.readByte() != FALSE_VALUE
        isPinRequired = input.readByte() != FALSE_VALUE
        transTypeId = input.readString()
    }

    @Suppress("MagicNumber")
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appLabel)
        dest.writeString(aid)
        // Stores the ordinal, not the name, with -1 standing for null.
        dest.writeInt(transTypeEnum?.ordinal ?: INVALID_INDEX)
        dest.writeByte(if (isPromptCvv) BYTE_ONE else BYTE_ZERO)
        dest.writeByte(if (isForceMagStripe) BYTE_ONE else BYTE_ZERO)
        dest.writeByte(if (isPinRequired) BYTE_ONE else BYTE_ZERO)
        dest.writeString(transTypeId)
    }

    /**
     * Named CREATOR so it serves as the Parcelable creator used to rebuild instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CandidateAppInfo> {

        val BYTE_ZERO: Byte = 0
        val BYTE_ONE: Byte = 1
        private const val FALSE_VALUE: Byte = 0
        private const val INVALID_INDEX = -1

        /**
         * Orders by label ignoring case; throws NullPointerException if either label is null.
         */
        fun alphaComparator() = Comparator<CandidateAppInfo> { first, second ->
            first.appLabel!!.compareTo(
                second.appLabel!!,
                true
            )
        }

        fun builder() = CandidateAppInfoBuilder()

        /**
         * Picks the app label: [appPreferredName] when it is not blank
         * and [issuerCodeTableIndex] is 1, else [appLabel].
         *
         * @param appLabel           Application name
         * @param appPreferredName  Preferred application name
         * @param issuerCodeTableIndex          Index of the code table used by an application to display the name for the application
         *
         * @return  application label
         */
        fun makeAppLabel(
            appLabel: String?,
            appPreferredName: String?,
            issuerCodeTableIndex: Int
        ): String =
            when {
                // For example, ("VISA", "Visa Credit", 1) gives "Visa Credit", while index 0 or a
                // blank preferred name gives "VISA"; a null result becomes "".
                appPreferredName.isNullOrBlank() || issuerCodeTableIndex != 1 -> appLabel
                else -> appPreferredName
            } ?: ""

        /**
         * Picks the app label from the raw [appLabel] and [appPreferredName] bytes,
         * decoded as ISO-8859-1.
         *
         * @param appLabel           Application name
         * @param appPreferredName  Preferred application name
         * @param issuerCodeTableIndex          Index of the code table used by an application to display the name for the application
         *
         * @return  application label
         */
        fun makeAppLabel(
            appLabel: ByteArray?,
            appPreferredName: ByteArray?,
            issuerCodeTableIndex: Byte
        ) = this.makeAppLabel(
            appLabel?.let { Utils.bytesArrayToString(it, Charsets.ISO_8859_1) } ?: "",
            appPreferredName?.let { Utils.bytesArrayToString(it, Charsets.ISO_8859_1) } ?: "",
            issuerCodeTableIndex.toInt()
        )

        override fun createFromParcel(source: Parcel): CandidateAppInfo =
            CandidateAppInfo(source)

        /**
         * Slots stay null until the caller fills them.
         */
        override fun newArray(size: Int): Array<CandidateAppInfo?> {
            return arrayOfNulls(size)
        }

    }

    class CandidateAppInfoBuilder {
        private var appLabel: String? = null
        private var aid: String? = null
        private var transTypeEnum: TransTypeEnum? = null
        private var promptCvv = false
        private var forceMagStripe = false
        private var pinRequired = false
        private var transTypeId: String? = null

        fun appLabel(appLabel: String) = apply { this.appLabel = appLabel }

        fun aid(aid: String) = apply { this.aid = aid }

        fun transTypeEnum(transTypeEnum: TransTypeEnum) =
            apply { this.transTypeEnum = transTypeEnum }

        fun promptCvv(promptCvv: Boolean) = apply { this.promptCvv = promptCvv }

        fun forceMagStripe(isForceMagStripe: Boolean) =
            apply { this.forceMagStripe = isForceMagStripe }

        fun pinRequired(pinRequired: Boolean) = apply { this.pinRequired = pinRequired }

        fun transTypeId(transTypeId: String) = apply { this.transTypeId = transTypeId }

        /**
         * Unset fields pass null or false, so unlike the primary constructor appLabel stays null
         * when never set.
         */
        fun build() =
            CandidateAppInfo(appLabel, aid, transTypeEnum, promptCvv, forceMagStripe, pinRequired, transTypeId)

    }
}
