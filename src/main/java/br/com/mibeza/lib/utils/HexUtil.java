package br.com.mibeza.lib.utils;

public class HexUtil {
    /**
     * Two upper-case hex digits per byte, no separators.
     */
    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
