/*
 * Checks Utils.parseAndValidateTracks, which takes three tracks and returns PAN, holder name,
 * expiry, service code and a last element that is empty here. Either track alone can be enough: a
 * chip-style track 2 with D as the separator and trailing F, or a track 1 wrapped in % and ?.
 * Invalid input has to throw PalException -4/-40.
 */
package br.com.calnolio.payment.domain.utils

import br.com.calnolio.payment.domain.exception.PalException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class UtilsTest {

    private val track1 = "B4761739001010010^SILVA/JOAO               ^2512201000000000000000000000"
    private val track2 = "4761739001010010=25122010000000000"

    /**
     * Tracks that parse without throwing fail the test. A refusal must carry code -4 and category
     * -40, and any other exception escapes and fails the test.
     */
    private fun assertRefused(vararg tracks: String) {
        try {
            Utils.parseAndValidateTracks(arrayOf(*tracks))
            fail("tracks accepted: ${tracks.toList()}")
        } catch (e: PalException) {
            assertEquals(-4, e.code)
            assertEquals(-40, e.categoryCode)
        }
    }

    @Test
    fun tracksAreParsedIntoPanNameExpiryAndServiceCode() {
        // From track 2's 25122010000000000, the first four digits 2512 become the expiry and the
        // next three, 201, the service code.
        assertArrayEquals(
            arrayOf("4761739001010010", "SILVA/JOAO", "2512", "201", ""),
            Utils.parseAndValidateTracks(arrayOf(track1, track2, ""))
        )
    }

    @Test
    fun chipTrack2EquivalentAloneIsEnoughAndTrack1AloneToo() {
        assertArrayEquals(
            arrayOf("5413330089010434", "", "2612", "601", ""),
            Utils.parseAndValidateTracks(arrayOf("", "5413330089010434D26126010000000F", ""))
        )
        assertEquals("2512", Utils.parseAndValidateTracks(arrayOf("%$track1?", "", ""))[2])
    }

    @Test
    fun invalidTracksAreRefusedAsACardReadError() {
        // Each case differs from a valid one in a single way: no tracks, a ten-digit PAN, an
        // expiry month of 13, or a track 1 PAN that differs from track 2's.
        assertRefused("", "", "")
        assertRefused("", "4761739001=2512201", "")
        assertRefused("", "4761739001010010=25132010000", "")
        assertRefused(track1.replace("4761739001010010", "4761739001010028"), track2, "")
    }
}
