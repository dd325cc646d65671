/*
 * Packs a group of fields behind a zero-filled decimal length. Packing writes the body to a
 * scratch buffer first so its size is known, then writes the length and copies the body after it.
 * Unpacking reads the length; when bounded, the body is read from a slice limited to that count.
 */
package com.alnolix.lar.larlib.field;

import com.alnolix.lar.larlib.format.CompositeField;
import com.alnolix.lar.larlib.format.FormatField;

import java.nio.ByteBuffer;

/**
 * Fields led by their total length in digits. inclusive: the length counts its own digits too.
 * bounded: the fields read no further than that length, and the next field starts after it.
 */
public class CountedField extends CompositeField {

    public DataBlock length;
    public final boolean inclusive;
    public final boolean bounded;

    public CountedField(DataBlock length, boolean inclusive, boolean bounded, FormatField... fields) {
        super(fields);
        this.length = length;
        this.inclusive = inclusive;
        this.bounded = bounded;
    }

    @Override
    public Integer size() {
        return length.size + super.size();
    }

    @Override
    public void clear() {
        length.clear();
        super.clear();
    }

    @Override
    public int transfer(ByteBuffer buf, PackMode m) {
        // Digits of the length field itself, added when packing and taken off when unpacking if
        // inclusive; size 3 with a 10-byte body gives 013 when inclusive, 010 otherwise.
        int own = inclusive ? length.size : 0;
        if (m == PackMode.FORMAT_PACK) {
            ByteBuffer body = ByteBuffer.allocate(super.size());
            int s = super.transfer(body, m);
            if (s < 0) {
                return s;
            }
            length.setValue(s + own);
            int n = FixedFormatter.padded(length, '0').transfer(buf, m);
            body.flip();
            buf.put(body);
            return n + s;
        }
        int n = FixedFormatter.fixed(length).transfer(buf, m);
        if (!bounded) {
            int s = super.transfer(buf, m);
            return s < 0 ? s : n + s;
        }
        int counted = length.getValue() - own;
        ByteBuffer body = buf.slice();
        body.limit(counted);
        int s = super.transfer(body, m);
        // Moves past the counted bytes even if the fields read fewer, so the next field starts
        // right after the body.
        buf.position(buf.position() + counted);
        return s < 0 ? s : n + counted;
    }

    @Override
    public CountedField clone() {
        CountedField copy = (CountedField) super.clone();
        copy.length = (DataBlock) length.clone();
        return copy;
    }
}
