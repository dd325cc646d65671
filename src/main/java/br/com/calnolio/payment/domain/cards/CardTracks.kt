/*
 * Holds three raw tracks with their declared lengths.
 */
package br.com.calnolio.payment.domain.cards

open class CardTracks(
    open val track1Len: Int,
    open val track1: String,
    open val track2Len: Int,
    open val track2: String,
    open val track3Len: Int,
    open val track3: String
) {
    /**
     * Built once, on first access, by cutting each track to its length; a length that is longer
     * than its string or negative makes substring throw, for example track1Len 5 with track1
     * "abc".
     */
    val tracks by lazy {
        arrayOf(
            track1.substring(0, track1Len),
            track2.substring(0, track2Len),
            track3.substring(0, track3Len)
        )
    }
}
