/*
 * Defines a field that can be cloned, cleared, identified, sized and transferred to or from a
 * ByteBuffer in a PackMode direction.
 */
package com.alnolix.lar.larlib.format;

import com.alnolix.lar.larlib.field.FieldData;
import com.alnolix.lar.larlib.field.PackMode;

import java.nio.ByteBuffer;

public interface FormatField<E extends FieldData> extends Cloneable {

    FormatField clone();

    void clear();

    String id();

    FieldData getData();

    int transfer(ByteBuffer buf, PackMode m);

    Integer size();
}
