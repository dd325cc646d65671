package codec.tlv;

import java.util.ArrayList;

/**
 * The BER-TLV data objects of one hex string, in the order they come.
 */
public final class TLVDataList extends ArrayList<Tlv> {

    /**
     * Tells by its tag whether a data object is left out.
     */
    public interface TagFilter {
        boolean filter(String tag);
    }

    /**
     * Reads every data object of a hex string; a value cut short keeps the bytes that are there.
     */
    public static TLVDataList fromBinary(String hex) {
        TLVDataList list = new TLVDataList();
        byte[] data = ByteUtils.hexToBytes(hex);
        int offset = 0;
        while (offset < data.length) {
            int tagSize = Tlv.tagFieldSize(data, offset);
            if (offset + tagSize >= data.length) {
                break;
            }
            int lengthSize = Tlv.lengthFieldSize(data, offset + tagSize);
            int length = lengthSize == 1 ? data[offset + tagSize] & 0xFF : 0;
            for (int i = 1; i < lengthSize; i++) {
                length = length << 8 | (data[offset + tagSize + i] & 0xFF);
            }
            int valueStart = offset + tagSize + lengthSize;
            byte[] value = length == 0 || valueStart >= data.length
                    ? new byte[0] : ByteUtils.subBytes(data, valueStart, length);
            list.add(Tlv.of(ByteUtils.bytesToHex(ByteUtils.subBytes(data, offset, tagSize)), value));
            offset = valueStart + length;
        }
        return list;
    }

    public Tlv find(String tag) {
        for (Tlv tlv : this) {
            if (tlv.hexTag.equalsIgnoreCase(tag)) {
                return tlv;
            }
        }
        return null;
    }

    public boolean contains(String tag) {
        return find(tag) != null;
    }

    /**
     * The hex encoding of the data objects that the filter does not leave out.
     */
    public String toHex(TagFilter filter) {
        StringBuilder hex = new StringBuilder();
        for (Tlv tlv : this) {
            if (filter == null || !filter.filter(tlv.hexTag)) {
                hex.append(tlv);
            }
        }
        return hex.toString();
    }
}
