package com.alnolix.lar.larlib.field;

import java.util.Arrays;

/**
 * The bytes a field holds, with a position that reads and writes move along.
 */
public class FieldData implements Cloneable {

    public byte[] bytes = new byte[0];
    public int position;

    public void setPosition(int position) {
        this.position = position;
    }

    /** Rewinds, so the data is read again from its start. */
    public void prepare() {
        setPosition(0);
    }

    public int remaining() {
        return bytes.length - position;
    }

    public void read(byte[] buf) {
        System.arraycopy(bytes, position, buf, 0, buf.length);
        position += buf.length;
    }

    /** Writes at the position; what stood after it is dropped. */
    public void write(byte[] buf) {
        byte[] joined = Arrays.copyOf(bytes, position + buf.length);
        System.arraycopy(buf, 0, joined, position, buf.length);
        bytes = joined;
        position = joined.length;
    }

    public void clear() {
        bytes = new byte[0];
        position = 0;
    }

    @Override
    public FieldData clone() {
        try {
            FieldData copy = (FieldData) super.clone();
            copy.bytes = bytes.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
