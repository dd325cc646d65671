package com.alnolix.lar.larlib.format;

import codec.BcdCodec;
import codec.BinaryCodec;
import codec.DataBlock;
import data.FieldData;
import packing.PaddingUtils;

public class NumericField extends BuilderField {

    public NumericField(DataBlock block) {
        this(block, true);
    }

    @Override
    public FieldData getData() {
        return inner.getData();
    }

    /**
     * The zero-padded block is the length prefix, and the value field is sized from it; BCD is the
     * default.
     */
    public NumericField(final DataBlock block, final boolean bcd) {
        super(new Builder() {
            @Override
            public FormatField build(BuilderField field) {
                // the length prefix decides the size of the value field
                int n = block.intValue();
                // With bcd false, a binary codec of the same length is used instead.
                if (bcd) {
                    return PaddingUtils.fieldOf(BcdCodec.ofLength(n));
                }
                return PaddingUtils.fieldOf(BinaryCodec.ofLength(n));
            }
        }, PaddingUtils.padded('0', block));
    }
}
