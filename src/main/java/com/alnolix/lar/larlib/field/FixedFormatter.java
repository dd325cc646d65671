package com.alnolix.lar.larlib.field;

import com.alnolix.lar.larlib.format.FormatField;

import codec.tlv.ByteUtils;

import java.nio.ByteBuffer;

/**
 * A data field at a fixed place of a message, with an optional id. With a pad character the value
 * is filled to the field's size when packed; without, it is packed as it stands. Unpacking reads
 * the field's size, or what the buffer still holds when that is less.
 */
public class FixedFormatter implements FormatField<FieldData> {

    public static final char NO_PAD = 0;

    public DataField data;
    public final char pad;
    public final String id;

    public FixedFormatter(DataField data, char pad, String id) {
        this.data = data;
        this.pad = pad;
        this.id = id;
    }

    public static FixedFormatter fixed(DataField data) {
        return new FixedFormatter(data, NO_PAD, null);
    }

    public static FixedFormatter named(DataField data, String id) {
        return new FixedFormatter(data, NO_PAD, id);
    }

    public static FixedFormatter padded(DataField data, char pad) {
        return new FixedFormatter(data, pad, null);
    }

    /** The field as it stands in the message. */
    public String text() {
        return pad == NO_PAD ? data.asString() : data.padded(pad);
    }

    @Override
    public int transfer(ByteBuffer buf, PackMode m) {
        if (m == PackMode.FORMAT_PACK) {
            byte[] out = ByteUtils.stringToBytes(text());
            buf.put(out);
            return out.length;
        }
        return read(buf, Math.min(data.size, buf.remaining()));
    }

    public int read(ByteBuffer buf, int length) {
        byte[] in = new byte[length];
        buf.get(in);
        data.clear();
        data.write(in);
        return length;
    }

    @Override
    public Integer size() {
        return data.size;
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public FieldData getData() {
        return data;
    }

    @Override
    public FixedFormatter clone() {
        try {
            FixedFormatter copy = (FixedFormatter) super.clone();
            copy.data = data.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return text();
    }
}
