/*
 * Parses a card-read response into card fields. PAN, tracks, sequence number, holder name and
 * expiry end up stored in encrypted form. The constructor takes id and status from the raw text,
 * stores the response encrypted, then decrypts it into a separate GenericCommandResponseReader and
 * reads fixed-width fields in wire order. The raw tracks go through Utils.parseAndValidateTracks.
 * Its result supplies the expiry for non-magnetic cards, and for magnetic cards populateByTracks
 * replaces the PAN and related fields with values from it. A parse error is logged, leaving fields
 * read so far set and later ones at 0 or null.
 */
package stone.providers.commands.gcr

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.payment.domain.utils.Utils

import stone.application.enums.EntryMode
import stone.providers.GenericCommandResponseReader
import stone.providers.commands.CommandResponseAbstract
import stone.utils.LogUtils
import stone.utils.card.isAnIccCard
import stone.utils.card.needPassword
import stone.utils.extensions.decrypt
import stone.utils.extensions.encrypt

/**
 * Because id and status are given here, the base init skips its header reads and never parses the
 * encrypted text.
 */
class GcrResponseCommand(response: String) : CommandResponseAbstract(GenericCommandResponseReader.id(response),
        GenericCommandResponseReader.status(response),
        response.encrypt()) {

    var cardType: Int = 0
        private set
    var statusChip: Int = 0
        private set
    var appType: Int = 0
        private set

    var acqidx: Int = 0
        private set

    var recidx: Int = 0
        private set
    var firstTrackSize: Int = 0
        private set
    var firstTrack: String? = null
        private set
    var secondTrackSize: Int = 0
        private set
    var secondTrack: String? = null
        private set
    var thirdTrackSize: Int = 0
        private set
    var thirdTrack: String? = null
        private set
    var panSize: Int = 0
        private set
    var panCard: String? = null
        private set
    var panSequenceNumber: String? = null
        private set
    var applicationLabel: String? = null
        private set
    var serviceCode: String? = null
        private set
    var cardHolderName: String? = null
        private set
    var expirationDate: String? = null
        private set
    var ruf: String? = null
        private set
    var issuerCountryCode: Int = 0
        private set
    var credentialNetworkSize: Int = 0
        private set
    var networkApplicationIdentifierSize: Int = 0
        private set
    var applicationIdentifier: String? = null
        private set
    var applicationLabelCredential: String? = null
        private set
    var applicationPreferredName: String? = null
        private set
    var applicationUsageControl: String? = null
        private set

    companion object {
        const val MAGNETIC = 0
        const val ICC_EMV = 3
        const val CTLS_AS_TARGE = 5
        const val CTLS_EMV = 6
    }

    init {
        // These are declared outside the try so that the track handling after it still runs after
        // a parse error. If reading fails early, the empty defaults are what get encrypted.
        var tracks: Array<String?>? = null
        var tr1 = ""
        var tr2 = ""
        var tr3 = ""

        try {
            // the stored response is encrypted, so it is decrypted before parsing
            val dataDecrypt = this.response.decrypt()
            val gcr = GenericCommandResponseReader(dataDecrypt!!)
            // Offsets are relative to the reader's start. The widths up to cardHolderName sum to
            // 304 characters (3+2+1+2+2+2+2+76+2+37+3+104+2+19+2+16+3+26).
            commandLength = gcr.readInt(3)
            cardType = gcr.readInt(2)
            statusChip = gcr.readInt(1)
            appType = gcr.readInt(2)
            acqidx = gcr.readInt(2)
            recidx = gcr.readInt(2)
            firstTrackSize = gcr.readInt(2)
            tr1 = gcr.readString(76)
            secondTrackSize = gcr.readInt(2)
            tr2 = gcr.readString(37)
            thirdTrackSize = gcr.readInt(3)
            tr3 = gcr.readString(104)
            panSize = gcr.readInt(2)
            // The PAN is trimmed before encryption, so padding spaces in the 19-character field
            // are not kept.
            panCard = gcr.readString(19).trim().encrypt()
            val sequenceNum = gcr.readInt(2)
            // A sequence number of 0 is stored as null rather than encrypted. For example, "05"
            // becomes "5" and is then encrypted.
            panSequenceNumber = (if (sequenceNum == 0) null else sequenceNum.toString())?.encrypt()
            applicationLabel = gcr.readString(16)
            serviceCode = gcr.readString(3)
            cardHolderName = gcr.readString(26)

            try {
                // If validation fails, tracks stays null. Magnetic cards then end with a null PAN,
                // and every card ends with a null expiry.
                tracks = Utils.parseAndValidateTracks(arrayOf(tr1, tr2, tr3))
            } catch (e: PalException) {
                LogUtils.logeInternal("GcrResponse", "populateByTracks", e)
            }
            // For non-magnetic cards, the expiry comes only from index 2 of the parsed tracks.
            // Magnetic cards get it in populateByTracks instead.
            expirationDate = (if (cardType != MAGNETIC && tracks != null) tracks!![2] else null)?.encrypt()

            ruf = gcr.readString(29)
            issuerCountryCode = gcr.readInt(3)

            // Reading continues at offset 336. A value of 1 reads 2+32+16+16 = 66 more characters,
            // 2 reads 10, and any other value stops the read.
            credentialNetworkSize = gcr.readInt(3)
            when (credentialNetworkSize) {
                1 -> {
                    networkApplicationIdentifierSize = gcr.readInt(2)
                    applicationIdentifier = gcr.readString(32)
                    applicationLabelCredential = gcr.readString(16)
                    applicationPreferredName = gcr.readString(16)
                }
                2 -> applicationUsageControl = gcr.readString(10)
            }
        } catch (e: Exception) {
            LogUtils.logeInternal("Erro", "Error in GcrResponse constructor", e)
        }

        // For magnetic cards the reader's PAN is always discarded, even when no parsed tracks can
        // replace it.
        if (cardType == MAGNETIC) {
            panCard = null
            if (tracks != null)
                populateByTracks(tracks)
        }
        // The raw tracks are encrypted after the try, so they are set even when parsing threw.
        firstTrack = (tr1.encrypt())
        secondTrack = (tr2.encrypt())
        thirdTrack = (tr3.encrypt())
    }

    /**
     * Card type 5 maps to contactless magnetic, 0 to magnetic stripe, and 3 or 6 to chip and PIN.
     * Any other type gives null.
     */
    val entryMode: EntryMode?
        get() {
            if (cardType == CTLS_AS_TARGE)
                return EntryMode.CONTACTLESS_MAG
            else if (cardType == MAGNETIC)
                return EntryMode.MAGNETIC_STRIPE
            else if (cardType == ICC_EMV || cardType == CTLS_EMV)
                return EntryMode.CHIP_N_PIN

            return null
        }

    // Magnetic cards take PAN, holder name, expiry, service code and sequence number from the parsed tracks
    private fun populateByTracks(tracks: Array<String?>?) {

        // Tracks indexes 0 to 4 map to PAN, holder name, expiry, service code and sequence number.
        // An entry that trims to empty keeps the current value, while a null entry sets the field
        // to null. The service code is the only one stored without encryption.
        if (tracks != null && tracks.isNotEmpty()) {
            if (tracks[0]?.trim { it <= ' ' } != "")
                panCard = tracks[0]?.encrypt()

            if (tracks[1]?.trim { it <= ' ' } != "")
                cardHolderName = tracks[1]?.encrypt()

            if (tracks[2]?.trim { it <= ' ' } != "")
                expirationDate = tracks[2]?.encrypt()

            if (tracks[3]?.trim { it <= ' ' } != "")
                serviceCode = tracks[3]

            if (tracks[4]?.trim { it <= ' ' } != "")
                panSequenceNumber = tracks[4]?.encrypt()
        }
    }

    /**
     * A missing service code is passed as "UNKNOWN", so the result comes from isAnIccCard's
     * handling of that text.
     */
    fun isAnIccCard(): Boolean {
        return isAnIccCard(serviceCode ?: "UNKNOWN")
    }

    /**
     * Like isAnIccCard, this passes "UNKNOWN" to needPassword when the service code is null.
     */
    fun needPassword(): Boolean {
        return needPassword(serviceCode ?: "UNKNOWN")
    }

    /**
     * The sensitive fields are printed in their stored, encrypted form.
     */
    override fun toString(): String {
        return "GcrResponseCommand{" +
                "cardType=" + cardType +
                ", statusChip=" + statusChip +
                ", appType=" + appType +
                ", acqidx=" + acqidx +
                ", recidx=" + recidx +
                ", firstTrackSize=" + firstTrackSize +
                ", firstTrack='" + firstTrack + '\''.toString() +
                ", secondTrackSize=" + secondTrackSize +
                ", secondTrack='" + secondTrack + '\''.toString() +
                ", thirdTrackSize=" + thirdTrackSize +
                ", thirdTrack='" + thirdTrack + '\''.toString() +
                ", panSize=" + panSize +
                ", panCard='" + panCard + '\''.toString() +
                ", panSequenceNumber=" + panSequenceNumber +
                ", applicationLabel='" + applicationLabel + '\''.toString() +
                ", serviceCode=" + serviceCode +
                ", cardHolderName='" + cardHolderName + '\''.toString() +
                ", expirationDate=" + expirationDate +
                ", ruf=" + ruf +
                ", issuerCountryCode=" + issuerCountryCode +
                ", credentialNetworkSize=" + credentialNetworkSize +
                ", networkApplicationIdentifierSize=" + networkApplicationIdentifierSize +
                ", applicationIdentifier='" + applicationIdentifier + '\''.toString() +
                ", applicationLabelCredential='" + applicationLabelCredential + '\''.toString() +
                ", applicationPreferredName='" + applicationPreferredName + '\''.toString() +
                ", applicationUsageControl='" + applicationUsageControl + '\''.toString() +
                '}'.toString()
    }
}
