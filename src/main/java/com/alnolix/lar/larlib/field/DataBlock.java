/*
 * Digit-only field that is read and written as an int.
 */
package com.alnolix.lar.larlib.field;

/** A number of at most size decimal digits. */
public class DataBlock extends DataField {

    public DataBlock(int size) {
        super(size);
    }

    public static DataBlock create(int size) {
        return new DataBlock(size);
    }

    @Override
    public boolean allows(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Fill goes on the left so the number keeps its value; size 4, value 12 and '0' give 0012.
     */
    @Override
    public String padded(char pad) {
        return fill(pad) + asString();
    }

    /**
     * An empty value throws NumberFormatException.
     */
    public int getValue() {
        return Integer.parseInt(asString());
    }

    public DataBlock setValue(int value) {
        setText(Integer.toString(value));
        return this;
    }
}
