package codec.tlv;

/**
 * The bit of the terminal verification results (tag 95) that tells "PIN entry required, PIN pad
 * present, but PIN not entered": byte 3, bit 4.
 */
public final class TagBits {
    public static final int BYTE_INDEX = 2;
    public static final byte BIT_MASK = 0x08;

    private TagBits() {
    }
}
