package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

import codec.tlv.ByteUtils;

public class Utils {

    /**
     * "0AFF" gives {0x0A, 0xFF}.
     *
     * @throws IllegalArgumentException when the text is not an even number of hex digits
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (!hex.matches("([0-9A-Fa-f]{2})*")) {
            throw new IllegalArgumentException("Not hex: " + hex);
        }
        return ByteUtils.hexToBytes(hex);
    }
}
