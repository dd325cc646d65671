package codec.tlv;

import java.util.Arrays;

/**
 * A BER-TLV data object
 */
public final class Tlv {
    
    /**
     * -1 means the length is not yet known, in which case getLength decodes it from encoded.
     */
    public int length = -1;
    public byte[] value;
    public byte[] encoded;
    public String hexTag;

    /**
     * Returns the number of bytes of the length field at <code>offset</code>
     */
    public static int lengthFieldSize(byte[] tlvData, int offset) {
        byte b = tlvData[offset];
        if ((b & 0x80) == 0x00) {
            return 1;
        }
        // In the long form, the low seven bits give the number of following length bytes, plus one
        // for this byte: 0x82 gives 3.
        return (b & 0x7F) + 1;
    }

    /**
     * Calculates the size of a TLV tag field
     * 
     */
    public static int tagFieldSize(byte[] tlvData, int offset) {
        byte b = tlvData[offset];
        // All five low bits set means a two-byte tag; only sizes of one or two bytes are ever
        // returned.
        if ((b & 0x1F) == 0x1F) {
            return 2;
        }
        return 1;
    }

    /**
     * Creates a new TLV for a tag and the value represented as a simple byte
     * 
     * @param tag The tag name
     * @param value the simple value
     * @return a new TLV consisting of a (tag<hex value>, length length, value bytes) for a single byte value
     */
    public static Tlv ofByteValue(String tag, int value) {
        // Only the low eight bits are kept, so 256 encodes as 0x00.
        return of(tag, new byte[] {(byte)value});
    }

    /**
     * Encodes a length: a single byte up to 0x7F, otherwise 0x80 | number of length bytes
     * followed by the length bytes without leading zeros.
     */
    public static byte[] encodeLength(int length) {
        if (length > 0x7F) {
          byte[] lenBytes = ByteUtils.intToBytes(length);
          int numBytes = lenBytes.length;
          // Leading zero bytes are stripped, and subBytes with length -1 takes the remaining tail.
          // For example, 300 = 0x012C encodes as {0x82, 0x01, 0x2C}, and 128 encodes as {0x81,
          // 0x80}.
          for (int i = 0; i < lenBytes.length && lenBytes[i] == 0x00; ++i, --numBytes);
          lenBytes = ByteUtils.subBytes(lenBytes, lenBytes.length - numBytes, -1);
          return ByteUtils.concatBytes(new byte[] {(byte) (0x80 | lenBytes.length)}, lenBytes);
        } else {
          return new byte[] {(byte) length};
        }
    }

    /**
     * Creates a new TLV for a tag and a value
     * 
     * @param tag The tag
     * @param value the value bytes
     * @return a simple TLV wrapper
     */
    public static Tlv of(String tag, byte[] value) {
        // An odd-length tag is padded at the end: "5" becomes 0x50.
        byte[] tagHex = ByteUtils.hexToBytesPadded(tag);
        Tlv wrapper = new Tlv();
        wrapper.encoded = ByteUtils.concatBytes(tagHex,
                encodeLength(value.length),
                value);
        wrapper.hexTag = tag;
        // Setting length here means getLength never has to decode it for objects built this way.
        wrapper.length = value.length;
        wrapper.value = value;
        return wrapper;
    }

    public static Tlv ofStringValue(String tag, String value) {
        // The string is encoded with the platform default charset.
        return of(tag, value.getBytes());
    }

    /**
     * Returns the value length, decoding it from the encoded bytes
     * when it is not known yet.
     */
    public int getLength() {
        // When length is -1, encoded must be set.
        if (length > -1) {
            return length;
        }
        int lengthValue = 0;
        int offset = tagFieldSize(encoded, 0);
        int lengthByteCount = lengthFieldSize(encoded, offset);
        // A one-byte length is not cached, so it is read again on every call.
        if (lengthByteCount == 1) {
            lengthValue = encoded[offset] & 0xff;
            return lengthValue;
        }
        // For example, 5A 82 01 2C gives offset 1 and three length bytes, so the value is 0x012C =
        // 300.
        for (int i = 1; i < lengthByteCount; ++i) {
            lengthValue = lengthValue << 8 |
                (encoded[offset + i] & 0xff);
        }
        length = lengthValue;
        return length;
    }

    public byte[] getEncoded() {
        return encoded;
    }

    public boolean hasEncoding() {
        return encoded != null;
    }

    /**
     * Compares an object with this tlv
     * 
     * @param other an object to compare
     * @return true iff both objects are equal in value
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Tlv)) {
            return false;
        }
        // Two objects without an encoding are never equal unless they are the same instance.
        if (this.getEncoded() == null || ((Tlv)other).getEncoded() == null) {
            return false;
        }
        return Arrays.equals(this.getEncoded(), ((Tlv)other).getEncoded());
    }

    @Override
    public int hashCode() {
        // Equal encodings give the same hex string, and therefore the same hash.
        return this.toString().hashCode();
    }

    /**
     * Retrieves a hex representation of the TLV structure
     * If it has not been initialized, then it uses
     * the super call.
     * @return the hex encoded string
     */
    @Override
    public String toString() {
        if (encoded == null) {
            return super.toString();
        }
        return ByteUtils.bytesToHex(encoded);
    }
    
}
