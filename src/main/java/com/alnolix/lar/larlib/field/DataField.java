package com.alnolix.lar.larlib.field;

import codec.tlv.ByteUtils;

/**
 * A value of at most size characters, as it stands in a pinpad message. Writing a value that is
 * too long, or holds a character the kind does not allow, throws IllegalArgumentException.
 */
public abstract class DataField extends FieldData {

    public final int size;

    public DataField(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("negative field size " + size);
        }
        this.size = size;
    }

    /** Characters per unit that a length prefix counts. */
    public int unit() {
        return 1;
    }

    public boolean allows(char c) {
        return true;
    }

    /** The value filled to the full size with the character (on the right; numbers fill on the left). */
    public String padded(char pad) {
        return asString() + fill(pad);
    }

    public String fill(char pad) {
        return new String(new char[Math.max(0, size - bytes.length)]).replace('\0', pad);
    }

    public String asString() {
        return ByteUtils.bytesToLatin1(bytes);
    }

    public DataField setText(String text) {
        clear();
        write(ByteUtils.stringToBytes(text));
        return this;
    }

    @Override
    public void write(byte[] buf) {
        if (position + buf.length > size) {
            throw new IllegalArgumentException("field too long: " + (position + buf.length) + " > " + size);
        }
        for (byte b : buf) {
            if (!allows((char) (b & 0xFF))) {
                throw new IllegalArgumentException("bad character '" + (char) (b & 0xFF) + "' in " + getClass().getSimpleName());
            }
        }
        super.write(buf);
    }

    @Override
    public DataField clone() {
        return (DataField) super.clone();
    }
}
