/*
 * Checks the TLV encoder and parser, the TLV list, hex conversion and card track parsing on fixed
 * inputs. Each assertion uses only literal input, so the tests share no state.
 */
package codec.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TlvTest {

    @Test
    public void tlvIsEncodedAndItsLengthParsedFromTheBytes() {
        // A 300-byte value needs the long length form: 0x82 is followed by two bytes 012C, and
        // 0x012C is 300.
        Tlv longValue = Tlv.of("9F02", new byte[300]);
        assertEquals("9F0282012C", longValue.toString().substring(0, 10));
        Tlv parsed = new Tlv();
        // The parsed object takes the raw bytes directly, reads its length from them, and equals
        // the object built from tag and value.
        parsed.encoded = longValue.getEncoded();
        assertEquals(300, parsed.getLength());
        assertEquals(longValue, parsed);

        // Only the low byte of 0x112 is kept, giving a length of 01 and a value of 12.
        Tlv shortValue = Tlv.ofByteValue("5A", 0x112);
        assertEquals("5A0112", shortValue.toString());
        parsed = new Tlv();
        parsed.encoded = ByteUtils.hexToBytes("5A0112");
        assertEquals(1, parsed.getLength());
    }

    @Test
    public void dataListReadsEachObjectFindsByTagAndLeavesOutFiltered() {
        // Three objects: 9F27 with one byte, 5A with eight, and 9F10 whose length 81 81 is the
        // one-byte long form for 0x81 = 129 zero bytes.
        String hex = "9F2701805A0847617390010101199F10" + "8181" + "00".repeat(0x81);
        TLVDataList list = TLVDataList.fromBinary(hex);
        assertEquals(3, list.size());
        // Tag lookup ignores case, since "5a" finds 5A.
        assertEquals("4761739001010119", ByteUtils.bytesToHex(list.find("5a").value));
        assertEquals(0x81, list.find("9F10").getLength());
        assertFalse(list.contains("9F5B"));
        // Objects whose tag matches the predicate are left out of the hex, so 9F10 is dropped.
        assertEquals("9F2701805A084761739001010119", list.toHex(tag -> tag.equals("9F10")));
        // An empty string parses into an empty list rather than failing.
        assertEquals(0, TLVDataList.fromBinary("").size());
    }

    @Test
    public void hexIsPaddedInFrontOrBehindAndPrintedUpperCase() {
        // An odd-length string gets a zero in front with hexToBytes ("abc" becomes 0A BC) and a
        // zero behind with hexToBytesPadded ("ABC" becomes AB C0).
        assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, ByteUtils.hexToBytes("abc"));
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xC0}, ByteUtils.hexToBytesPadded("ABC"));
        assertEquals("00FF7F", ByteUtils.bytesToHex(new byte[] {0, -1, 0x7F}));
        // An end of −1 takes everything from index 1 onward, and a start past the end gives null.
        assertArrayEquals(new byte[] {2, 3}, ByteUtils.subBytes(new byte[] {1, 2, 3}, 1, -1));
        assertNull(ByteUtils.subBytes(new byte[] {1, 2, 3}, 3, 1));
    }

    @Test
    public void trackDataGivesPanAndExpiryWithLastDayOfMonth() {
        String track2 = "4761739001010119=24022011143804400";
        // The YYMM after the separator becomes YYMMDD with the month's last day, so a leap-year
        // February gives 29 and a common one 28. The separator can be '=' or 'D'.
        assertEquals("240229", TrackDataParser.extractExpiry(track2));
        assertEquals("250228", TrackDataParser.extractExpiry("4761739001010119D2502201"));
        // The account number ends at '=' on track 2; on track 1 it comes after the "%B" start and
        // ends at '^'.
        assertEquals("4761739001010119", TrackDataParser.extractTrackData(track2, 2));
        assertEquals("4761739001010119",
                TrackDataParser.extractTrackData("%B4761739001010119^DOE/JOHN^2402201", 1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownTrackNumberIsRejected() {
        // Only tracks 1 and 2 are known; 4 throws IllegalArgumentException.
        TrackDataParser.extractTrackData("4761739001010119=2402", 4);
    }
}
