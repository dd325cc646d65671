/*
 * Defines a cloneable transfer step that can be bound to a FormatContext and applied to move
 * FieldData through a ByteBuffer.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.field.FormatContext;
import com.alnolix.lar.larlib.field.FieldData;
import com.alnolix.lar.larlib.field.PackMode;

import java.nio.ByteBuffer;

public interface FormatFunction extends Cloneable {
    FormatFunction clone();

    FormatFunction bind(FormatContext context);

    int apply(ByteBuffer buf, PackMode m, FieldData el);
}
