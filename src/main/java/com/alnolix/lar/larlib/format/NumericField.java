/*
 * Builds a numeric field from a zero-padded prefix over the DataBlock, followed by a value field.
 * The builder creates the value field on first transfer, after the prefix, sizing it from
 * block.getValue(). The value is BCD-encoded by default, and passing false uses binary instead.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.field.BcdCodec;
import com.alnolix.lar.larlib.field.BinaryCodec;
import com.alnolix.lar.larlib.field.DataBlock;
import com.alnolix.lar.larlib.field.FieldData;
import com.alnolix.lar.larlib.field.FixedFormatter;

public class NumericField extends BuilderField {

    public NumericField(DataBlock block) {
        this(block, true);
    }

    /**
     * Returns the value field's data; before the first transfer this comes from EMPTY, which gives
     * a new empty FieldData.
     */
    @Override
    public FieldData getData() {
        return inner.getData();
    }

    public NumericField(final DataBlock block, final boolean bcd) {
        super(new Builder() {
            @Override
            public FormatField build(BuilderField field) {
                // the length prefix decides the size of the value field
                int n = block.getValue();
                if (bcd) {
                    return FixedFormatter.fixed(BcdCodec.create(n));
                }
                return FixedFormatter.fixed(BinaryCodec.create(n));
            }
        }, FixedFormatter.padded(block, '0'));
    }
}
