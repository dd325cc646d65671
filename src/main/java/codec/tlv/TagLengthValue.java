package codec.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag lists: the BER tags named one after another in a byte array, without lengths or values.
 */
public final class TagLengthValue {

    private TagLengthValue() {
    }

    /** The hex names of the tags in the order they come; "9F2695" gives "9F26" and "95". */
    public static List<String> parseList(byte[] tags) {
        List<String> names = new ArrayList<>();
        int offset = 0;
        while (offset < tags.length) {
            int size = Math.min(Tlv.tagFieldSize(tags, offset), tags.length - offset);
            names.add(ByteUtils.bytesToHex(ByteUtils.subBytes(tags, offset, size)));
            offset += size;
        }
        return names;
    }
}
