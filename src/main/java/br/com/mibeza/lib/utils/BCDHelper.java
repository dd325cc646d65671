/*
 * Converts between byte arrays of packed nibbles and hexadecimal digit strings. bcdToString writes
 * two uppercase digits per byte, while stringToBCD and intToBCD pack each pair of digits into one
 * byte, high nibble first.
 */
package br.com.mibeza.lib.utils;

import android.annotation.SuppressLint;

public class BCDHelper {

    @SuppressLint("DefaultLocale")
    public static String bcdToString(byte[] data, int offset, int length) {
        int index;
        int b;

        if (length <= 0 || offset < 0 || data == null) {
            return null;
        }

        StringBuffer strBuff = new StringBuffer();

        for (int i = 0; i < length; i++) {

            index = offset + i;
            b = (data[index] & 0xF0) >> 4;
            strBuff.append(Integer.toHexString(b));
            b = data[index] & 0x0F;
            strBuff.append(Integer.toHexString(b));
        }
        return strBuff.toString().toUpperCase();
    }

    public static String bcdToString(byte[] bcdData) {
        // An empty array has length 0 and therefore yields null.
        return bcdToString(bcdData, 0, bcdData.length);
    }


    private static byte[] stringToBCD(String asciiString, int asciiLength) {

        // Odd-length input gets a leading "0", so "123" becomes "0123" and packs to {0x01, 0x23}.
        if ((asciiLength % 2) != 0) {
            asciiLength++;
            asciiString = "0" + asciiString;
        }

        byte[] bcdBuf = new byte[asciiLength / 2];
        char[] asciiChar = asciiString.toCharArray();

        for (int i = 0, j = 0; i < asciiLength; i += 2) {

            // 1st digit
            if (asciiChar[i] >= 0x30 && asciiChar[i] <= 0x39) // 0-9
                asciiChar[i] -= 0x30;
            else {
                // Lowercase a-f is first shifted to uppercase, then A-F maps to 10-15, so 'b'
                // becomes 'B' and then 11.
                if (asciiChar[i] >= 0x61 && asciiChar[i] <= 0x66) // a-f
                    asciiChar[i] -= 0x61 - 0x41;
                asciiChar[i] -= 0x41 - 0x0A; // A-F
            }

            bcdBuf[j] = (byte) (asciiChar[i] << 4);

            // 2nd digit
            if (asciiChar[i + 1] >= 0x30 && asciiChar[i + 1] <= 0x39) // 0-9
                asciiChar[i + 1] -= 0x30;
            else {
                if (asciiChar[i + 1] >= 0x61 && asciiChar[i + 1] <= 0x66) // a-f
                    asciiChar[i + 1] -= 0x61 - 0x41;
                asciiChar[i + 1] -= 0x41 - 0x0A; // A-F
            }

            // Adds the low nibble to the shifted high nibble already stored in this byte.
            bcdBuf[j] += (asciiChar[i + 1]);
            j += 1;
        }

        return bcdBuf;
    }

    public static byte[] stringToBCD(String asciiStr) {
        return stringToBCD(asciiStr, asciiStr.length());
    }

    public static byte[] intToBCD(int intValue) {
        // Goes through the hexadecimal form, so 0x1234 gives {0x12, 0x34} and 255 gives "ff",
        // which packs to {0xFF}.
        return stringToBCD(Integer.toHexString(intValue));
    }

}
