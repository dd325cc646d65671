package br.com.calnolio.selvetix.hal.sunmi.utils;

import java.nio.charset.StandardCharsets;

import codec.tlv.ByteUtils;

/**
 * Helpers for the pinpad command frames.
 */
public class Utils {

    /**
     * The bytes of a command frame, one per character: "GIN00200" gives 8 bytes.
     */
    public static byte[] montaInput(String command) {
        return command.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Upper-case hex, two digits a byte: {0x0A, 0xFF} gives "0AFF".
     */
    public static String byte2HexStr(byte[] data) {
        return ByteUtils.bytesToHex(data);
    }
}
