package com.alnolix.lar.larlib.field;

/** Fills a field's value to its full size with one character. */
public class BlockPadder {

    public final char pad;

    public BlockPadder(char pad) {
        this.pad = pad;
    }

    public static BlockPadder withChar(char pad) {
        return new BlockPadder(pad);
    }

    public void apply(DataField field) {
        field.setText(field.padded(pad));
    }
}
