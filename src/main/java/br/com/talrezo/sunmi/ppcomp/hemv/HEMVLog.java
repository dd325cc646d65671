/*
 * Holds the log tag and a tab-indentation string that setLevel grows and shrinks; show and showHex
 * accept messages but output nothing.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

public class HEMVLog {

    private static String logTag    = "HEMV-JAVA";
    private static StringBuilder logLevel = new StringBuilder();


    public static void setLevel(char mark){

        // '+' adds one tab and '-' removes one, so the calls must be paired; '-' with no tabs left
        // throws. Other characters are ignored.
        if(mark == '+')
            logLevel.append('\t');

        if(mark == '-')
            logLevel.deleteCharAt(0);
    }


    public static void show(String fmt, Object...args) {
        // Logging is disabled.
    }

    public static void showHex(String str, byte[] data, int dataLength) {
        // Logging is disabled.
    }

    public static void showHex(String str, byte[] data) {
        // A null label or null data is ignored; otherwise the whole array is passed on.
        if (null != str && null != data) {
            showHex(str, data, data.length);
        }
    }

}
