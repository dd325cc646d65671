/*
 * Answers device information queries keyed by numeric tag. Some tags return fixed text, one reads
 * the ROM version from the kernel, three return a version with a date stamp, and the rest name a
 * system parameter that is then read from the kernel. A tag left without a name skips the lookup
 * and returns the text set in the switch, or the empty string. Remote errors are logged and leave
 * the value found so far, and logging goes through the nested SYSLog helper.
 */
package br.com.talrezo.sunmi.ppcomp;

import android.icu.text.SimpleDateFormat;
import android.os.RemoteException;

import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import sunmi.paylib.SunmiPayKernel;

public class SysInfo {

    /**
     * Named tags used as switch cases; the trailing comments give their decimal values.
     */
    private static final int ABECS_PP_DPCTLSVER = 0x8015;  // 32789
    private static final int ABECS_PP_PUREVER = 0x8016;  // 32790
    private static final int ABECS_PP_CUPCTLSVER = 0x8018;  // 32792

    /**
     * param only decides the JCB lookup in the default branch and appears in the log lines.
     */
    public static String getInfo(int tag, String param) {

        String retorno = "";
        String tagName;

        switch (tag) {

            case 32769:
                retorno = "";
                tagName = "SN";
                break;
            case 32770:
                tagName = "PN";
                break;
            case 32771:
                tagName = "DeviceModel";
                break;
            case 32772:
                retorno = "SUNMI";
                tagName = "";
                break;
            case 32773:
                retorno = "1200000000";
                tagName = "";
                break;
            // Returns straight away, skipping the parameter lookup; a RemoteException leaves the
            // empty string.
            case 32774:
                try {
                    String romVersion = SunmiPayKernel.getInstance().p.getROMVersion();
                    SYSLog.show("</getInfo - info = [%d] - [getROMVersion] - Value = [%s]>", tag, romVersion);
                    retorno = romVersion;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    SYSLog.show("</getInfo - info = [%d] - [getROMVersion] - Exception>", tag);
                }
                return retorno;
            case 32775:
                retorno = "2.02";
                tagName = "";
                break;
            case 32776:
            case 32777:
            case 32778:
                /* Format: version number (at least 3 characters) [space] date stamp YYMMDD */
                SimpleDateFormat df = new SimpleDateFormat("yyMMdd", Locale.US); // Format YYMMDD
                retorno = "1.60";
                Date date = new Date(1717532023256L);
                // "%3s" pads the version to at least three characters, so "1.60" stays as it is,
                // followed by a space and the yyMMdd form of the fixed timestamp.
                return String.format("%3s %s", retorno, df.format(date));

            case ABECS_PP_CUPCTLSVER:
                tagName = "QPBOCVersion";
                break;
            case 32784:
                tagName = "EMVVersion";
                break;
            case 32785:
                tagName = "EntryVersion";
                break;
            case 32786:
                tagName = "PaypassVersion";
                break;
            case 32787:
                tagName = "PaywaveVersion";
                break;
            case 32788:
                tagName = "AEVersion";
                break;
            case ABECS_PP_DPCTLSVER:
                tagName = "DPASVersion";
                break;
            case ABECS_PP_PUREVER:
                tagName = "PUREVersion";
                break;

            default:
                // Only a param exactly equal to "JCB_VER" selects the JCB version lookup; any
                // other value leaves the name empty, so the empty string is returned.
                if (param.isEmpty() || !param.equals("JCB_VER")) {
                    tagName = "";
                    break;
                } else {
                    tagName = "JCBVersion";
                    break;
                }
        }

        try {
            // Tags without a system parameter name are not queried
            if (!tagName.isEmpty())
                retorno = SunmiPayKernel.getInstance().h.getSysParam(tagName);
            SYSLog.show("</getInfo - info = [%d] - Prop = [%s] - Value = [%s]>", tag, param != null ? param : "NONE", retorno);
        } catch (RemoteException e) {
            SYSLog.show("</getInfo - info = [%d] - Prop = [%s] - Exception>", tag, param != null ? param : "NONE");
            e.printStackTrace();
        }
        return retorno;
    }


    public static final boolean debug = false;

    public static class SYSLog {

        private static String bytes2HexStr(@NotNull final byte[] values) {
            StringBuilder result = new StringBuilder();
            for (byte value : values) {
                String hex = Integer.toHexString(value & 0xFF);
                if (hex.length() == 1) {
                    result.append("0");
                }
                result.append(hex);
            }
            return result.toString().toUpperCase();
        }

        private static String logTag = "SYSINFO-JAVA";
        private static StringBuilder logLevel = new StringBuilder();

        public static void show(String format, Object... args) {
        }

        public static void showHex(String title, byte[] data, int tagLen) {
        }

        /**
         * '-' expects an earlier '+', since deleteCharAt on an empty builder throws
         * StringIndexOutOfBoundsException.
         */
        public static void setLevel(char operation) {
            if (operation == '+')
                logLevel.append('\t');

            if (operation == '-')
                logLevel.deleteCharAt(0);
        }

        private SYSLog() {
        }

    }

}
