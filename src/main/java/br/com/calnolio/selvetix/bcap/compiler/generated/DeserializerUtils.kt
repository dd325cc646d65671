/*
 * Turns fixed-width card and PIN records into domain objects by cutting each field from a fixed
 * zero-based inclusive character range and checking it against a regex before converting it. The
 * generic deserialize extension picks the parser from the target class, and each parser builds its
 * object from one input string. A field that fails its pattern throws IllegalArgumentException,
 * and characters past the last range are never read.
 */
package br.com.calnolio.selvetix.bcap.compiler.generated

import br.com.calnolio.payment.domain.cards.CardEventTracks
import br.com.calnolio.payment.domain.cards.CardProcessTracks
import br.com.calnolio.payment.domain.datamodel.CardInfo
import br.com.calnolio.payment.domain.datamodel.PinCryptInfo

object DeserializerUtils {

/**
 * Parses this fixed-width string into the requested type; unsupported types throw [IllegalArgumentException].
 */
@Suppress("SpellCheckingInspection", "NonAsciiCharacters")
inline fun <reified T : Any> String.deserialize(): T =
    when (T::class) {
        // Matching compares the exact class of T, so a subclass of a listed type falls through to
        // the else branch. The reified parameter of this inline function is what makes T::class
        // available at runtime.
        CardProcessTracks::class -> deserializeCardProcessTracks(this) as T
        CardEventTracks::class -> deserializeCardEventTracks(this) as T
        PinCryptInfo.SmartCardTransactionOutput::class -> deserializeSmartCardTransactionOutput(this) as T
        PinCryptInfo::class -> deserializePinCryptInfo(this) as T
        CardInfo.CardData::class -> deserializeCardData(this) as T
        else -> throw IllegalArgumentException()
    }

// Each field is read from a fixed character range and must match its pattern.
@Suppress("SpellCheckingInspection", "NonAsciiCharacters")
fun deserializeCardData(input: String): CardInfo.CardData = with(input) {
    // Ranges are inclusive, so 0..1 yields two characters and the record needs at least 307
    // characters. A shorter input throws StringIndexOutOfBoundsException from substring, not
    // IllegalArgumentException. Indices 2 to 6 and 272 to 274 are never read. For example, "06"
    // becomes cardTypeId 6, while "07" fails [0-6]{2}. panSeqNumber stays a String, so "01" keeps
    // its leading zero.
    CardInfo.CardData(
        cardTypeId = substring(0..1).run { if (matches(Regex("[0-6]{2}"))) toInt() else throw IllegalArgumentException() },
        aidIndex = substring(7..8).run { if (matches(Regex("[0-9]{2}"))) toInt() else throw IllegalArgumentException() },
        track1Len = substring(9..10).run { if (matches(Regex("[0-9]{2}"))) toInt() else throw IllegalArgumentException() },
        fullTrack1 = substring(11..86).run { if (matches(Regex(".{76}"))) toString() else throw IllegalArgumentException() },
        track2Len = substring(87..88).run { if (matches(Regex("[0-9]{2}"))) toInt() else throw IllegalArgumentException() },
        fullTrack2 = substring(89..125).run { if (matches(Regex(".{37}"))) toString() else throw IllegalArgumentException() },
        track3Len = substring(126..128).run { if (matches(Regex("[0-9]{3}"))) toInt() else throw IllegalArgumentException() },
        fullTrack3 = substring(129..232).run { if (matches(Regex(".{104}"))) toString() else throw IllegalArgumentException() },
        panLen = substring(233..234).run { if (matches(Regex("[0-9]{2}"))) toInt() else throw IllegalArgumentException() },
        fullPan = substring(235..253).run { if (matches(Regex(".{19}"))) toString() else throw IllegalArgumentException() },
        panSeqNumber = substring(254..255).run { if (matches(Regex("[0-9]{2}"))) toString() else throw IllegalArgumentException() },
        fullLabel = substring(256..271).run { if (matches(Regex(".{16}"))) toString() else throw IllegalArgumentException() },
        cardholderName = substring(275..300).run { if (matches(Regex(".{26}"))) toString() else throw IllegalArgumentException() },
        expiryDate = substring(301..306).run { if (matches(Regex("[0-9]{6}"))) toString() else throw IllegalArgumentException() }
    )
}

@Suppress("SpellCheckingInspection", "NonAsciiCharacters")
fun deserializeCardEventTracks(input: String): CardEventTracks = with(input) {
    // Uses the process-track layout shifted eight positions earlier, starting at index 1. Index 0
    // is not read, and the input needs at least 225 characters. Length fields are not compared
    // with the track text, so tracks come back at full width.
    CardEventTracks(
        track1Len = substring(1..2).run { if (matches(Regex("[0-9]{2}"))) toInt() else throw IllegalArgumentException() },
        track1 = substring(3..78).run { if (matches(Regex(".{76}"))) toString() else throw IllegalArgumentException() },
        track2Len = substring(79..80).run { if (matches(Regex("[0-9]{2}"))) toInt() else throw IllegalArgumentException() },
        track2 = substring(81..117).run { if (matches(Regex(".{37}"))) toString() else throw IllegalArgumentException() },
        track3Len = substring(118..120).run { if (matches(Regex("[0-9]{3}"))) toInt() else throw IllegalArgumentException() },
        track3 = substring(121..224).run { if (matches(Regex(".{104}"))) toString() else throw IllegalArgumentException() }
    )
}

@Suppress("SpellCheckingInspection", "NonAsciiCharacters")
fun deserializeCardProcessTracks(input: String): CardProcessTracks = with(input) {
    // Track offsets match deserializeCardData, so the same record can feed either parser, and
    // indices 0 to 8 are skipped here. The dot patterns reject line terminators, so a newline
    // inside a track fails.
    CardProcessTracks(
        track1Len = substring(9..10).run { if (matches(Regex("[0-9]{2}"))) toInt() else throw IllegalArgumentException() },
        track1 = substring(11..86).run { if (matches(Regex(".{76}"))) toString() else throw IllegalArgumentException() },
        track2Len = substring(87..88).run { if (matches(Regex("[0-9]{2}"))) toInt() else throw IllegalArgumentException() },
        track2 = substring(89..125).run { if (matches(Regex(".{37}"))) toString() else throw IllegalArgumentException() },
        track3Len = substring(126..128).run { if (matches(Regex("[0-9]{3}"))) toInt() else throw IllegalArgumentException() },
        track3 = substring(129..232).run { if (matches(Regex(".{104}"))) toString() else throw IllegalArgumentException() }
    )
}

@Suppress("SpellCheckingInspection", "NonAsciiCharacters")
fun deserializePinCryptInfo(input: String): PinCryptInfo = with(input) {
    // Both fields must be pure hex, 16 characters for encryptedPin and 20 for ksn, and spaces are
    // rejected, unlike in the smart card variant.
    PinCryptInfo(
        encryptedPin = substring(0..15).run { if (matches(Regex("[0-9a-fA-F]{16}"))) toString() else throw IllegalArgumentException() },
        ksn = substring(16..35).run { if (matches(Regex("[0-9a-fA-F]{20}"))) toString() else throw IllegalArgumentException() }
    )
}

@Suppress("SpellCheckingInspection", "NonAsciiCharacters")
fun deserializeSmartCardTransactionOutput(input: String): PinCryptInfo.SmartCardTransactionOutput = with(input) {
    // The flags sit at indices 1, 2 and 5, and indices 0, 3 and 4 are not read. Each flag accepts
    // only 0 or 1 and is true only for "1". The hex fields here also accept spaces, and the input
    // needs at least 42 characters.
    PinCryptInfo.SmartCardTransactionOutput(
        encryptedPin = substring(6..21).run { if (matches(Regex("[0-9a-fA-F ]{16}"))) toString() else throw IllegalArgumentException() },
        ksn = substring(22..41).run { if (matches(Regex("[0-9a-fA-F ]{20}"))) toString() else throw IllegalArgumentException() },
        cvmIsSignature = substring(1..1).run { if (matches(Regex("[0-1]"))) this == "1" else throw IllegalArgumentException() },
        cvmIsOffline = substring(2..2).run { if (matches(Regex("[0-1]"))) this == "1" else throw IllegalArgumentException() },
        cvmIsOnline = substring(5..5).run { if (matches(Regex("[0-1]"))) this == "1" else throw IllegalArgumentException() }
    )
}
}
