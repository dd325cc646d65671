/*
 * Decrypts the EMV data, key serial number and PIN block of a GOC response; null fields stay null.
 */
package stone.utils.extensions

import stone.providers.commands.goc.GocResponseCommand

internal fun GocResponseCommand.getDecryptedEmvData(): String? = emvData?.decrypt()

internal fun GocResponseCommand.getDecryptedKeySerialNumber(): String? = keySerialNumber?.decrypt()

internal fun GocResponseCommand.getDecryptedPinBlk(): String? = pinBlk?.decrypt()
