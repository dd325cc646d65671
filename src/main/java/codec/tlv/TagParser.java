/*
 * Converts between hexadecimal strings and byte arrays, and scans hex-encoded TLV bytes with a
 * state machine. extractFirstTag decodes its input with hexToBytesLenient, which parses each pair
 * through parseHexByte and hexCharValue. It then steps through the bytes using ParseState and
 * re-encodes the kept prefix with bytesToHexString. All members are static.
 */
package codec.tlv;

import java.util.Arrays;

public final class TagParser {

  public static String bytesToHexString(byte[] bytes) {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      buffer.append(byteToHex(bytes[i]));
    }
    return buffer.toString();
  }

  
  public static String byteToHex(byte b) {
    char[] dgt = {
        Character.forDigit((b >> 4) & 0x0F, 16),
        Character.forDigit(b & 0x0F, 16)
    };
    // forDigit yields lowercase digits, so 0x9F first becomes "9f" and is then upper-cased to
    // "9F".
    return new String(dgt).toUpperCase();
  }

  /**
   * Parses hexadecimal String to a byte array. Parsing stops at the first pair of characters
   * that is not hexadecimal.
   * @param hexString Hexadecimal String containing an even number of the characters.
   * @return Byte array containing byte data parsed from its hexadecimal String representation.
   * @throws IllegalArgumentException if the string has an odd number of characters or contains
   *     an invalid hexadecimal character.
   */
  public static byte[] hexToBytesLenient(String hexString) {
    if (hexString.length() % 2 == 1) {
      throw new IllegalArgumentException("Invalid hexadecimal String supplied.");
    }

    byte[] bytes = new byte[hexString.length() / 2];
    int i = 0;
    // i stops at the first pair parseInt rejects, so for "9F02ZZ" it ends at 4 and only 9F 02 are
    // copied out.
    for (; i < hexString.length(); i += 2) {
      String hex = hexString.substring(i, i + 2);
      try {
        Integer.parseInt(hex, 16);
      } catch (NumberFormatException e) {
        break;
      }
      bytes[i / 2] = parseHexByte(hex);
    }

    int bytesAvailable = i / 2;
    byte[] tagBytes = new byte[bytesAvailable];
    for (int j = 0; j < tagBytes.length; j++) {
      tagBytes[j] = bytes[j];
    }
    return tagBytes;
  }

  public static byte parseHexByte(String hexString) {
    // "9F" gives 9 * 16 + 15 = 159, which the cast stores as -97.
    return (byte) ((hexCharValue(hexString.charAt(0)) << 4) + hexCharValue(hexString.charAt(1)));
  }

  public static String extractFirstTag(String tlvBytes) {
    byte[] tlvContainer = hexToBytesLenient(tlvBytes);
    ParseState parseState = ParseState.BEGIN;
    int endTagIndex = 0;
    // The bound includes the length so BEGIN can see the end of the data; endTagIndex changes only
    // in the BEGIN state.
    for (int index = 0; index <= tlvContainer.length; index++) {
      if (parseState == ParseState.END)
        break;
      switch (parseState) {
        case BEGIN:
          if (index >= tlvContainer.length || tlvContainer[index] == 0x00
              || tlvContainer[index] == (byte) 0xFF) {
            endTagIndex = index;
            parseState = ParseState.END;
          } else if ((tlvContainer[index] & 31) == 31) {
            parseState = ParseState.READ_1ST_OR_NEXT;
            endTagIndex = index;
          } else {
            parseState = ParseState.READ_TAG;
            endTagIndex = index;
          }
          break;
        case READ_1ST_OR_NEXT:
          // Bytes with bit 8 set keep the scan in this state; the first byte without it moves the
          // scan to READ_TAG.
          if (index < tlvContainer.length && (tlvContainer[index] & 128) == 128) {
            parseState = ParseState.READ_1ST_OR_NEXT;
          } else {
            parseState = ParseState.READ_TAG;
          }
          break;
        case READ_TAG:
          if (index < tlvContainer.length && (tlvContainer[index] & 128) != 128) {
            parseState = ParseState.BEGIN;
          } else {
            parseState = ParseState.END;
          }
          break;
        default:
          break;
      }
    }

    // For "9F0206000000001000", 9F enters READ_1ST_OR_NEXT, 02 READ_TAG and 06 BEGIN, and 00 at
    // index 3 ends the scan, so "9F0206" is returned.
    byte[] tagBytes = Arrays.copyOfRange(tlvContainer, 0, endTagIndex);
    return bytesToHexString(tagBytes);
  }

  public static int hexCharValue(char hexChar) {
    // Character.digit accepts either case; any character outside 0-9, a-f and A-F throws.
    int value = Character.digit(hexChar, 16);
    if (value == -1) {
      throw new IllegalArgumentException("Invalid Hexadecimal Character: " + hexChar);
    }
    return value;
  }

  public enum ParseState {
    BEGIN,
    READ_1ST_OR_NEXT,
    READ_TAG,
    END
  };

}
