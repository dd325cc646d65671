/*
 * Packs a list of records behind their count. Packing sets the count from the current records;
 * unpacking rebuilds the record array from template clones before the composite transfer fills
 * them.
 */
package com.alnolix.lar.larlib.field;

import com.alnolix.lar.larlib.format.CompositeField;
import com.alnolix.lar.larlib.format.FormatField;

import java.nio.ByteBuffer;

/**
 * A count, zero-filled to its digits, followed by that many records laid out as the template;
 * getFields gives the records.
 */
public class RepeatingField extends CompositeField {

    public DataBlock count;
    public FormatField template;

    public RepeatingField(DataBlock count, FormatField template) {
        this.count = count;
        this.template = template;
    }

    @Override
    public Integer size() {
        return count.size + super.size();
    }

    @Override
    public void clear() {
        count.clear();
        // Drops all records, so the next pack writes a count of zero.
        fields = new FormatField[0];
    }

    @Override
    public int transfer(ByteBuffer buf, PackMode m) {
        if (m == PackMode.FORMAT_PACK) {
            // Throws IllegalArgumentException when there are more records than the count's digits
            // can hold.
            count.setValue(fields.length);
        }
        int counted = FixedFormatter.padded(count, '0').transfer(buf, m);
        if (m == PackMode.FORMAT_UNPACK) {
            // Each slot gets its own template clone; a count read as 0 leaves the array empty.
            fields = new FormatField[count.getValue()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = template.clone();
            }
        }
        int records = super.transfer(buf, m);
        return records < 0 ? records : counted + records;
    }

    @Override
    public RepeatingField clone() {
        RepeatingField copy = (RepeatingField) super.clone();
        copy.count = (DataBlock) count.clone();
        return copy;
    }
}
