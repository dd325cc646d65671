package com.alnolix.lar.larlib.field;

import codec.tlv.ByteUtils;

/** Bytes written as hexadecimal digits, two a byte: size is even and a length prefix counts bytes. */
public class BcdCodec extends DataField {

    public BcdCodec(int size) {
        super(size);
        if (size % 2 != 0) {
            throw new IllegalArgumentException("odd BCD field size " + size);
        }
    }

    public static BcdCodec create(int size) {
        return new BcdCodec(size);
    }

    @Override
    public int unit() {
        return 2;
    }

    @Override
    public boolean allows(char c) {
        return Character.digit(c, 16) >= 0;
    }

    public byte[] getBytes() {
        return ByteUtils.hexToBytes(asString());
    }

    public BcdCodec setBytes(byte[] value) {
        setText(ByteUtils.bytesToHex(value));
        return this;
    }
}
