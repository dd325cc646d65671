package br.com.calnolio.payment.domain.utils;

import br.com.calnolio.payment.domain.datamodel.CardInfo;
import br.com.calnolio.payment.domain.exception.PalException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card data helpers shared by the payment flow and its callers.
 */
public final class Utils {

    /** Track 1: optional start sentinel, format code B, PAN, name, expiry YYMM and service code. */
    private static final Pattern TRACK_1 =
            Pattern.compile("^%?B(\\d{12,19})\\^([^^]{0,26})\\^(\\d{4})(\\d{3})");

    /** Track 2 or its chip equivalent: PAN, separator '=' or 'D', expiry YYMM and service code. */
    private static final Pattern TRACK_2 = Pattern.compile("^;?(\\d{12,19})[=Dd](\\d{4})(\\d{3})");

    private Utils() {
    }

    /**
     * Reads the card out of its tracks, given as {track1, track2, track3}. Track 2 rules; track 1
     * gives the cardholder name, or everything when track 2 is unreadable.
     *
     * @return {PAN, cardholder name, expiry date (YYMM), service code, PAN sequence number}; the
     * name and the sequence number (which no track carries) may be empty
     * @throws PalException (-4, -40) when no track holds a valid card, when the expiry month is
     * not 01-12, or when the two tracks name different PANs
     */
    public static String[] parseAndValidateTracks(String[] tracks) throws PalException {
        Matcher track1 = TRACK_1.matcher(trackAt(tracks, 0));
        Matcher track2 = TRACK_2.matcher(trackAt(tracks, 1));
        boolean hasTrack1 = track1.find();
        boolean hasTrack2 = track2.find();

        String pan;
        String expiryDate;
        String serviceCode;
        if (hasTrack2) {
            pan = track2.group(1);
            expiryDate = track2.group(2);
            serviceCode = track2.group(3);
            if (hasTrack1 && !track1.group(1).equals(pan)) {
                throw invalidTracks();
            }
        } else if (hasTrack1) {
            pan = track1.group(1);
            expiryDate = track1.group(3);
            serviceCode = track1.group(4);
        } else {
            throw invalidTracks();
        }

        int month = Integer.parseInt(expiryDate.substring(2));
        if (month < 1 || month > 12) {
            throw invalidTracks();
        }

        String cardholderName = hasTrack1 ? track1.group(2).trim() : "";
        return new String[]{pan, cardholderName, expiryDate, serviceCode, ""};
    }

    private static String trackAt(String[] tracks, int index) {
        return tracks != null && tracks.length > index && tracks[index] != null
                ? tracks[index].trim() : "";
    }

    private static PalException invalidTracks() {
        return new PalException(-4, -40, CardInfo.CaptureModeEnum.MAG.name());
    }

    /**
     * "41424320" gives "ABC ".
     */
    public static String hexStringToAscii(String hex) {
        return new String(hexStringToByteArray(hex), Charset.forName("ISO-8859-1"));
    }

    /**
     * Two hex digits a byte, either case; "0A1f" gives {0x0A, 0x1F}.
     *
     * @throws IllegalArgumentException for an odd length or a character that is not hex
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not hex: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static String bytesArrayToString(byte[] bytes, Charset charset) {
        return new String(bytes, charset);
    }

    /**
     * A PAN read from the chip is padded with trailing F nibbles: "5413330089010434FFF" gives
     * "5413330089010434".
     */
    public static String removePaddingFromPan(String pan) {
        int end = pan.length();
        while (end > 0 && Character.toUpperCase(pan.charAt(end - 1)) == 'F') {
            end--;
        }
        return pan.substring(0, end);
    }

    /**
     * Replaces the last occurrence of target; text without it is returned unchanged.
     */
    public static String replaceLast(String text, String target, String replacement) {
        int index = text.lastIndexOf(target);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }
}
