package codec.tlv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Utility class for Byte operation
 */
public class ByteUtils {
    
    /**
     * Converts a hexadecimal representation of some bytes into corresponding bytes
     * @param hexEncoded The hex String representation
     * @return byte[] bytes
     */
    public static byte[] hexToBytes(String hexEncoded) {
        if (hexEncoded == null) {
            return null;
        }
        // An odd length gets a leading zero: "ABC" becomes "0ABC", giving {0x0A, 0xBC}.
        if ((hexEncoded.length() & 1) == 1) {
            hexEncoded = "0" + hexEncoded;
        }

        // ISO-8859-1 maps each char up to 0xFF to one byte, so byte indexes match char indexes.
        byte[] encoded = stringToBytes(hexEncoded);
        byte[] decodedBytes = new byte[hexEncoded.length() >> 1];
        int i = 0;

        while (i < decodedBytes.length) {
            // The high nibble comes from the even index and the low nibble from the odd one: "1F"
            // gives 0x10 | 0x0F = 0x1F.
            int a = hexDigitValue((char) encoded[i << 1]) << 4;
            int b = hexDigitValue((char) encoded[(i << 1) + 1]);
            decodedBytes[i++] = (byte)(a | b);
        }
        return decodedBytes;        
    }

    /**
     * Converts a hexadecimal representation of some bytes into corresponding bytes
     * @param hex The hex String representation
     * @return byte[] bytes
     */
    public static byte[] decodeHex(String hex) {
        return hexToBytes(hex);
    }

    /**
     * Converts an array of bytes into a String hexadecimal representation
     * @param hexbytes byte[] bytes
     * @return String hexadecimal representation
     */
    public static String bytesToHex(byte[] hexbytes) {
        if (hexbytes == null) {
            return null;
        }

        StringBuilder hex = new StringBuilder();
        String temp;

        for (byte b : hexbytes) {
            // Masking drops the sign extension of negative bytes: (byte)0xAB gives "ab" rather
            // than "ffffffab".
            temp = Integer.toHexString(b & 0xFF);
            // A single digit gets a leading zero so each byte takes two characters; the final
            // result is upper case.
            if (temp.length() == 1) {
                hex.append('0');
            }
            hex.append(temp);
        }
        return hex.toString().toUpperCase();        
    }

    /**
     * Converts an array of bytes into a ISO-8859-1 String representation
     * @param bytes byte[] bytes
     * @return String ISO-8859-1 String representation
     */
    public static String bytesToLatin1(byte[] bytes) {
        return bytesToString(bytes, "ISO-8859-1");
    }

    /**
     * Converts an array of bytes into a String representation
     * @param bytes byte[] bytes
     * @return String String representation
     */
    public static String bytesToString(byte[] bytes, String charsetName) {
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException ex) {
            // An unknown charset name yields null rather than an exception.
            return null;
        }
    }

    /**
     * Converts an array of hexadecimal representation of some bytes into corresponding bytes in ISO-8859-1 String representation
     * @param hex The hex String representation
     * @return String ISO-8859-1 String representation
     */
    public static String hexToLatin1String(String hex) {
        byte[] bytes = hexToBytesPadded(hex);
        return bytesToLatin1(bytes);
    }

    public static byte hexDigitValue(char hexdigit) {
        byte value = 0;
        // 'a' - 'W' is 10 and 'A' - '7' is 10, so both cases map a to f onto 10 to 15. Any other
        // character yields 0.
        if (hexdigit <= 'f' && hexdigit >= 'a') {
            value = (byte)(hexdigit - 'W');
        } else if (hexdigit <= 'F' && hexdigit >= 'A') {
            value = (byte)(hexdigit - '7');
        } else if (hexdigit <= '9' && hexdigit >= '0') {
            value = (byte)(hexdigit - '0');
        }
        return value;        
    }

    public static byte[] decodeHexPadded(String hex) {
        return hexToBytesPadded(hex);
    }
    
    /**
     * Converts a hexadecimal representation of some bytes into corresponding bytes
     * Adds padding if the hex representation contains an odd number of chars
     * @param hex The hex String representation
     * @return byte[] bytes
     */
    public static byte[] hexToBytesPadded(String hex) {
        if (hex == null) {
            return null;
        }

        // Unlike hexToBytes, odd input is padded at the end: "ABC" becomes "ABC0", giving {0xAB,
        // 0xC0}.
        byte[] bytes = new byte[(hex.length() + 1) / 2];
        if ((hex.length() & 1) == 1) {
            hex = hex + "0";
        }
        int i = 0;
        while (i < bytes.length) {
            int pos = i << 1;
            byte value = hexDigitValue(hex.charAt(pos + 1));
            bytes[i] = (byte)((hexDigitValue(hex.charAt(pos)) << 4) | value);
            i++;
        }
        return bytes;
    }

    public static byte[] hexToZeroPadded(String number, int paddedlength) {
        // The hex value is rewritten in decimal and those digits are decoded as hex: "1F" with
        // length 4 gives 31, then "0031", then {0x00, 0x31}. Input above the long range throws
        // NumberFormatException.
        long num = Long.parseLong(number, 16);
        String padded = String.format("%0" + paddedlength + "d", num);
        return decodeHex(padded);
    }

    /**
     * Converts an int into a byte[] of 4 bytes
     * 
     * @param value the int 
     * @return A byte[] containing 4 significant bytes
     */
    public static byte[] intToBytes(int value) {
        // The bytes are big-endian: 0x1234 gives {0x00, 0x00, 0x12, 0x34}.
        return new byte[] {
            (byte)((value & 0xFF000000) >> 24),
            (byte)((value & 0x00FF0000) >> 16), 
            (byte)((value & 0x0000FF00) >> 8),
             (byte)(value & 0x000000FF)
        };
    }

    /**
     * Test a bit at a well know position
     * 
     * @param value the byte
     * @param bitNumber the position
     * @return false iff the bit is 0 else true
     */
    public static boolean testBit(byte value, int bitNumber) {
        // Bit numbers are 1-based: 1 is the least significant bit and 8 the most significant; 9
        // wraps back to 1.
        bitNumber = (bitNumber - 1) % 8;
        int mask = value >> bitNumber;

        return (mask & 1) == 1;
    }

    public static byte[] concatBytes(byte[]... array) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            for (byte[] b : array) {
                // A null element throws IllegalArgumentException, and calling with no arguments
                // gives an empty array.
                if(b == null) {
                    throw new IllegalArgumentException("");
                }
                bos.write(b);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            // Only on an IOException is the exception printed and null returned.
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] byteToArray(byte b) {
        byte[] bytes = new byte[1];
        bytes[0] = b;
        return bytes;
    }

    public static byte[] subBytes(byte[] array, int startPos, int length) {
        byte[] subArr;
        // A start position outside the array yields null.
        if (startPos < 0 || array.length <= startPos) {
            return null;
        }
        
        // A negative or too long length takes the rest of the array: with 4 bytes, start 1 and
        // length -1, the result is 3 bytes.
        if (length < 0 || array.length < startPos + length) {
            length = array.length - startPos;
        }

        subArr = new byte[length];
        System.arraycopy(array, startPos, subArr, 0, length);            
        return subArr;
    }

    public static byte[] stringToBytes(String value) {
        return stringToBytesCharset(value, "ISO-8859-1");
    }

    public static byte[] stringToBytesCharset(String value, String charset) {
        try {
            // An unknown charset name yields null.
            return value.getBytes(charset);
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }
}
