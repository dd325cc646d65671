/*
 * Treats an ordered array of FormatFields as one record that packs into or unpacks from a
 * ByteBuffer. transfer walks the fields in array order and sums their byte counts. It stops at the
 * first negative count and keeps that field in errorField. setData and setHex clear every field
 * and then unpack the given bytes. toString packs a clone and decodes the bytes as Latin-1.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.field.FormatContext;
import com.alnolix.lar.larlib.field.FieldData;
import com.alnolix.lar.larlib.field.PackMode;
import codec.tlv.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class CompositeField implements FormatField<FieldData> {

    public FormatField[] fields;
    // copies raw bytes between the buffer and the field data, bounded by what the buffer holds
    public static final FormatFunction BYTE_ARRAY = new FormatFunction() {
        @Override
        public FormatFunction clone() {
            return this;
        }

        @Override
        public FormatFunction bind(FormatContext context) {
            return this;
        }

        @Override
        public int apply(ByteBuffer byteBuffer, PackMode packMode, FieldData fieldData) {
            int size;
            // Packing rewinds the field data so its content is read from the start; unpacking does
            // not rewind it.
            if (packMode == PackMode.FORMAT_PACK)
                fieldData.setPosition(0);
            // Moves the smaller of the two remaining counts; e.g. with 10 bytes left in the data
            // and 4 in the buffer, 4 bytes move and 4 is returned.
            size = (fieldData.remaining() > byteBuffer.remaining() ? byteBuffer.remaining() : fieldData.remaining());
            byte[] buf = new byte[size];
            if (packMode == PackMode.FORMAT_PACK) {
                fieldData.read(buf);
                byteBuffer.put(buf);
            } else {
                byteBuffer.get(buf);
                fieldData.write(buf);
            }
            return size;
        }
    };
    public FormatField errorField;

    public CompositeField(FormatField... fields) {
        this.fields = fields;
    }

    public static int applyFunction(FormatFunction function,
                                             ByteBuffer buf,
                                             PackMode packMode,
                                             FieldData fieldData) {
        return function != null
                ? function.apply(buf, packMode, fieldData)
                : 0;
    }

    @Override
    public void clear() {
        for (FormatField f : fields)
            f.clear();
    }

    /**
     * Clones every element and errorField so transfers on the copy do not touch this object's
     * fields.
     */
    @Override
    public CompositeField clone() {
        CompositeField dup = null;
        try {
            dup = (CompositeField) super.clone();
            dup.errorField = errorField != null ? errorField.clone() : null;
            dup.fields = new FormatField[fields.length];
            int i = 0;
            for (FormatField element : fields) {
                dup.fields[i++] = element.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return dup;
    }

    public void setHex(String hex) {
        byte[] encoded = ByteUtils.stringToBytes(hex);
        setData(encoded);
    }

    public void setData(byte[] bytes) {
        clear();
        ByteBuffer b = ByteBuffer.wrap(bytes);
        b.position(0);
        unpack(b);
    }

    @Override
    public FieldData getData() {
        return null;
    }

    /**
     * Linear search that returns the first match. A null id throws NullPointerException, fields
     * whose id() is null never match, and a miss throws NoSuchElementException.
     */
    public FormatField getField(String id) {
        for (FormatField f : fields)
            if (id.equals(f.id())) return f;
        throw new NoSuchElementException();
    }

    @Override
    public String id() {
        return null;
    }

    /**
     * Returns a new mutable list, so callers such as BuilderField can append to it without
     * changing the array.
     */
    public List<FormatField> getFields() {
        return new LinkedList<>(Arrays.asList(fields));
    }

    @Override
    public Integer size() {
        int s = 0;
        for (FormatField f : fields)
            s += f.size();
        return s;
    }

    public int pack(ByteBuffer buf) {
        return transfer(buf, PackMode.FORMAT_PACK);
    }

    public int unpack(ByteBuffer buf) {
        return transfer(buf, PackMode.FORMAT_UNPACK);
    }

    @Override
    public int transfer(ByteBuffer buf, PackMode m) {
        int size = 0;
        int s;
        // stops at the first field that reports an error and remembers it
        for (FormatField f : fields) {
            if ((s = f.transfer(buf, m)) < 0) {
                // The result is then the error value rather than a byte count; e.g. fields
                // returning 3, 5, -2 give -2, after 8 bytes were already transferred.
                size = s;
                errorField = f;
                break;
            }
            size += s;
        }
        return size;
    }

    @Override
    public String toString() {
        // Packing a clone leaves this object's field data positions untouched; flip limits the
        // read to the bytes pack actually wrote.
        ByteBuffer buffer = ByteBuffer.allocate(size());
        CompositeField c = clone();
        c.pack(buffer);
        buffer.flip();
        byte[] bytes = new byte[buffer.limit()];
        buffer.get(bytes);
        return ByteUtils.bytesToLatin1(bytes);
    }
}
