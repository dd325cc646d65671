/*
 * A data class over CardTracks, kept as a separate type from CardEventTracks even though both hold
 * the same six fields.
 */
package br.com.calnolio.payment.domain.cards

data class CardProcessTracks(
    override val track1Len: Int,
    override val track1: String,
    override val track2Len: Int,
    override val track2: String,
    override val track3Len: Int,
    override val track3: String
) : CardTracks(track1Len, track1, track2Len, track2, track3Len, track3)
