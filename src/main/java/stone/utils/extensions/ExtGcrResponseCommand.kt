/*
 * Each accessor decrypts one card field of a GCR response through decrypt, and a null field
 * returns null without calling it. Callers get plain values for the PAN, sequence number, three
 * tracks and expiry date.
 */
package stone.utils.extensions

import stone.providers.commands.gcr.GcrResponseCommand

internal fun GcrResponseCommand.getDecryptedPanCard(): String? = panCard?.decrypt()

internal fun GcrResponseCommand.getDecryptedPanSequenceNumber(): String? = panSequenceNumber?.decrypt()

internal fun GcrResponseCommand.getDecryptedFirstTrack(): String? = firstTrack?.decrypt()

internal fun GcrResponseCommand.getDecryptedSecondTrack(): String? = secondTrack?.decrypt()

internal fun GcrResponseCommand.getDecryptedThirdTrack(): String? = thirdTrack?.decrypt()

internal fun GcrResponseCommand.getDecryptedExpirationDate(): String? = expirationDate?.decrypt()
