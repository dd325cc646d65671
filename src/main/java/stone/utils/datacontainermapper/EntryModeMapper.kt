/*
 * Translates entry modes between the SDK enum and the data container Card.EntryMode. The container
 * side can be given either as the enum value or as its name string.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.transaction.Card
import stone.application.enums.EntryMode

/**
 * The five listed modes map one to one; any other SDK mode becomes Card.EntryMode.UNKNOWN.
 */
internal fun EntryMode.toDataContainerEntryMode(): Card.EntryMode {
    return when (this) {
        EntryMode.MAGNETIC_STRIPE -> Card.EntryMode.MAG
        EntryMode.CHIP_N_PIN -> Card.EntryMode.ICC
        EntryMode.CONTACTLESS -> Card.EntryMode.PICC
        EntryMode.CONTACTLESS_MAG -> Card.EntryMode.PICC_MAG
        EntryMode.QRCODE -> Card.EntryMode.QR_CODE
        else -> Card.EntryMode.UNKNOWN
    }
}

/**
 * Reverse of the mapping above. Unmatched values give the SDK UNKNOWN, which
 * CardVerificationFactory rejects by throwing.
 */
internal fun Card.EntryMode.toSdkEntryMode(): EntryMode {
    return when (this) {
        Card.EntryMode.MAG -> EntryMode.MAGNETIC_STRIPE
        Card.EntryMode.ICC -> EntryMode.CHIP_N_PIN
        Card.EntryMode.PICC -> EntryMode.CONTACTLESS
        Card.EntryMode.PICC_MAG -> EntryMode.CONTACTLESS_MAG
        Card.EntryMode.QR_CODE -> EntryMode.QRCODE
        else -> EntryMode.UNKNOWN
    }
}

/**
 * Compares against the exact constant names and is case-sensitive, e.g. "PICC_MAG" gives
 * CONTACTLESS_MAG. "picc_mag" or any other text gives UNKNOWN.
 */
internal fun String.toSdkEntryMode(): EntryMode {
    return when (this) {
        Card.EntryMode.MAG.name -> EntryMode.MAGNETIC_STRIPE
        Card.EntryMode.ICC.name -> EntryMode.CHIP_N_PIN
        Card.EntryMode.PICC.name -> EntryMode.CONTACTLESS
        Card.EntryMode.PICC_MAG.name -> EntryMode.CONTACTLESS_MAG
        Card.EntryMode.QR_CODE.name -> EntryMode.QRCODE
        else -> EntryMode.UNKNOWN
    }
}
