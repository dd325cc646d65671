package br.com.mibeza.lib.utils;

import codec.tlv.ByteUtils;

public class HexUtil {
    /**
     * Two upper-case hex digits per byte, no separators.
     */
    public static String toHexString(byte[] data) {
        return ByteUtils.bytesToHex(data);
    }
}
