package codec.tlv;

import java.util.Calendar;
import java.util.Locale;

/**
 * Parse track1, track2 and track3 data
 */
public class TrackDataParser {

    /**
    * Extract the expiry date from track2 data in format YYMM followed by the last day of that month
    * @param { String } track2Data Track 2 Data
    * @return { String } expiry date
    */
   public static String extractExpiry(String track2Data) {
        // The separator is '=' or, failing that, 'D', and the four characters after it are YYMM.
        // When neither is found, the first four characters are used.
        int expiryIndex = track2Data.indexOf('=');
        if (expiryIndex < 0) {
            expiryIndex = track2Data.indexOf('D');
        }
        String expiryDate = track2Data.substring(expiryIndex + 1, expiryIndex + 5);

        int year = Integer.parseInt(expiryDate.substring(0, 2));
        int month = Integer.parseInt(expiryDate.substring(2, 4));

        Calendar cal = Calendar.getInstance();
        // The two-digit year is set as is, so the day count follows that year's calendar rules.
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, (month - 1));
        month = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // For example, "...=2504..." gives "2504" plus the 30 days of April, so "250430".
        return String.format(Locale.US, "%s%02d", expiryDate, month);
    }

    /**
     * Extract track data for track1, track2 or track3
     * @param {String} trackData track1, track2 or track3 data
     * @param {int} trackNo track1, track2 or track3
     * @return { String } track1, track2 or track3 data
     */
    public static String extractTrackData(String trackData, int trackNo) {
        String track2Data;
        // Index of the first digit or space
        int startIndex = indexOfAnyChar(trackData, "0123456789 ");
        int endIndex = 0;
        // Track 3 uses '=' like track 2. A missing separator leaves -1, which makes the result
        // null.
        switch (trackNo) {
            case 0:
                endIndex = 0;
                break;
            case 1:
                endIndex = trackData.indexOf('^');
                break;
            case 2:
            case 3:
                endIndex = trackData.indexOf('=');
                break;
            default:
                throw new IllegalArgumentException("Invalid track number!");
        }

        // Track 0, or a separator at index 0, ends at the last character, which is then excluded.
        if (endIndex == 0) {
            endIndex = trackData.length() - 1;
        }

        if (startIndex > endIndex) {
            track2Data = null;
        } else {
            track2Data = trackData.substring(startIndex , endIndex);
        }

        return track2Data;
    }

    

    /**
     * Returns the index of the first byte of trackdata that occurs in chardata,
     * or the number of bytes if there is none.
     */
    public static int indexOfAnyChar(String trackdata, String chardata) {
        int lastIndex = 0;
        // Bytes in the platform default charset are compared, so the count matches the String
        // index only for single-byte characters.
        for (byte b : trackdata.getBytes()) {
        
            if (chardata.indexOf(b) != -1) {
                break;
            }
            lastIndex++;
        }

        return lastIndex;
    }
}
