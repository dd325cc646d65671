package com.alnolix.lar.larlib.format;

import context.FormatContext;
import data.FieldData;
import packing.PackMode;

import java.nio.ByteBuffer;

public interface FormatFunction extends Cloneable {
    FormatFunction clone();

    FormatFunction bind(FormatContext context);

    /**
     * The PackMode sets the direction; the return value is the byte count.
     */
    int apply(ByteBuffer buf, PackMode m, FieldData el);
}
