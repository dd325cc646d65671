package com.alnolix.lar.larlib.field;

import codec.tlv.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * A data field led by its length in decimal digits (as many as the field's size in units needs:
 * bytes for BCD, characters otherwise). With a pad character the value is filled to the field's
 * size, so the field always takes the same room; without, it takes only its length.
 */
public class FieldFormatter extends FixedFormatter {

    public FieldFormatter(DataField data, char pad, String id) {
        super(data, pad, id);
    }

    public static FieldFormatter variable(DataField data) {
        return new FieldFormatter(data, NO_PAD, null);
    }

    public static FieldFormatter variablePadded(DataField data, char pad) {
        return new FieldFormatter(data, pad, null);
    }

    public static FieldFormatter withPadding(DataField data, char pad, String id) {
        return new FieldFormatter(data, pad, id);
    }

    public int digits() {
        return Integer.toString(data.size / data.unit()).length();
    }

    @Override
    public String text() {
        String length = String.format(Locale.US, "%0" + digits() + "d", data.asString().length() / data.unit());
        return length + super.text();
    }

    @Override
    public int transfer(ByteBuffer buf, PackMode m) {
        if (m == PackMode.FORMAT_PACK) {
            return super.transfer(buf, m);
        }
        byte[] prefix = new byte[digits()];
        buf.get(prefix);
        int length = Integer.parseInt(ByteUtils.bytesToLatin1(prefix)) * data.unit();
        if (length < 0 || length > data.size) {
            throw new IllegalArgumentException("field too long: " + length + " > " + data.size);
        }
        read(buf, length);
        int fill = pad == NO_PAD ? 0 : data.size - length;
        buf.position(buf.position() + fill);
        return prefix.length + length + fill;
    }

    @Override
    public Integer size() {
        return digits() + data.size;
    }
}
