/*
 * Text field that takes any character up to its size; setText is narrowed only so chained calls
 * keep the BinaryCodec type.
 */
package com.alnolix.lar.larlib.field;

/** Text of at most size characters. */
public class BinaryCodec extends DataField {

    public BinaryCodec(int size) {
        super(size);
    }

    public static BinaryCodec create(int size) {
        return new BinaryCodec(size);
    }

    @Override
    public BinaryCodec setText(String text) {
        super.setText(text);
        return this;
    }
}
