/*
 * Walks a hex string of back-to-back TLV objects, reading tag, length and value in turn, into a
 * map from tag hex to value hex.
 */
package stone.utils;

import java.util.HashMap;
import java.util.Map;

import codec.tlv.ByteUtils;
import codec.tlv.Tlv;

/**
 * Reads the card's EMV data, a chain of BER-TLV objects in hex, into values by tag (hex, upper case).
 */
public class SharedLibraryUtils {

    /**
     * A repeated tag keeps its last value. Nested objects are not opened, so their whole value
     * stays one hex string.
     */
    public static Map<String, String> getTlvAsMap(String tlvHex) {
        Map<String, String> values = new HashMap<>();
        byte[] data = ByteUtils.hexToBytes(tlvHex);
        int offset = 0;
        while (offset < data.length) {
            int tagSize = Tlv.tagFieldSize(data, offset);
            String tag = ByteUtils.bytesToHex(ByteUtils.subBytes(data, offset, tagSize));
            offset += tagSize;
            int lengthSize = Tlv.lengthFieldSize(data, offset);
            int length = 0;
            // A one-byte length field is the length itself. In a longer field the first byte is
            // skipped and the rest form the length big-endian, so the three-byte field 82 01 2C
            // gives 300.
            for (int i = lengthSize == 1 ? 0 : 1; i < lengthSize; i++) {
                length = (length << 8) | (data[offset + i] & 0xFF);
            }
            offset += lengthSize;
            values.put(tag, ByteUtils.bytesToHex(ByteUtils.subBytes(data, offset, length)));
            offset += length;
        }
        return values;
    }
}
