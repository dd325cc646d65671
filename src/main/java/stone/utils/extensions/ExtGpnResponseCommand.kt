/*
 * Mirrors the GOC helpers for a GPN response; overload resolution picks by receiver type.
 */
package stone.utils.extensions

import stone.providers.commands.gpn.GpnResponseCommand

internal fun GpnResponseCommand.getDecryptedKeySerialNumber(): String? = keySerialNumber?.decrypt()

internal fun GpnResponseCommand.getDecryptedPinBlk(): String? = pinBlk?.decrypt()
