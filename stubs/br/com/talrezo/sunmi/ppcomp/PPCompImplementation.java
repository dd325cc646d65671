// Stand-in for the device vendor's native pinpad library (a device). It takes the pinpad library's
// command frames (three-letter command, three-digit length, data; a lone CAN byte aborts) and answers
// each with a reply frame (command, three-digit status, three-digit length, data), working on the
// terminal the run sets on the pay kernel stand-in: its payment card, the PIN digits the customer
// types and the keys it holds, over the pay service it connects on open. Texts, PIN entry and menus
// reach the user through ppcomp.UI.
package br.com.talrezo.sunmi.ppcomp;

import android.content.Context;
import android.os.Build;

import br.com.talrezo.sunmi.bibliotecapinpad.InterfaceUsuarioPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.comum.PPCompAndroid;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.NotificacaoCapturaPin;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.TipoNotificacao;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sunmi.paylib.PayTerminal;
import sunmi.paylib.PaymentCard;
import sunmi.paylib.SunmiPayKernel;

public class PPCompImplementation extends PPCompAndroid {

    private static volatile boolean gfAbortCmd;

    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final BlockingQueue<String> mReplies = new LinkedBlockingQueue<>();
    private final Map<String, String> mTableVersions = new HashMap<>();
    private final Map<String, List<String>> mTables = new HashMap<>();
    private boolean mOpen;
    private String mLoadingAcquirer;
    private String mLoadingVersion;
    private List<String> mLoading;
    private PaymentCard mCard;
    private boolean mChipProcessed;

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    public PPCompImplementation(Context context) {
        mContext = context;
    }

    /** The device's library is there to load. */
    public static boolean getLoadLibrary() {
        return true;
    }

    public static boolean isGfAbortCmd() {
        return gfAbortCmd;
    }

    @Override
    public int PP_Abort() {
        gfAbortCmd = true;
        return 0;
    }

    @Override
    public int PP_SendFrame(byte[] frame, int length) {
        if (length == 1 && frame[0] == 24) {
            return PP_Abort();
        }
        gfAbortCmd = false;
        String command = new String(frame, 0, length, StandardCharsets.ISO_8859_1);
        mExecutor.execute(() -> mReplies.add(answer(command)));
        return 0;
    }

    @Override
    public int PP_ReceiveFrame(byte[] buffer, long timeout) {
        try {
            String reply = mReplies.poll(timeout, TimeUnit.MILLISECONDS);
            if (reply == null) {
                return 34;
            }
            byte[] bytes = reply.getBytes(StandardCharsets.ISO_8859_1);
            Arrays.fill(buffer, (byte) 0);
            System.arraycopy(bytes, 0, buffer, 0, Math.min(bytes.length, buffer.length));
            return 0;
        } catch (InterruptedException e) {
            return 40;
        }
    }

    private String answer(String frame) {
        String command = frame.substring(0, Math.min(3, frame.length()));
        int status = 0;
        String output = "";
        try {
            String data = "";
            if (frame.length() > 3) {
                String length = frame.length() >= 6 ? frame.substring(3, 6) : "";
                if (!length.matches("\\d{3}") || Integer.parseInt(length) > frame.length() - 6) {
                    throw new Fail(11);
                }
                data = frame.substring(6, 6 + Integer.parseInt(length));
            }
            if (!mOpen && !command.equals("OPN")) {
                throw new Fail(15);
            }
            output = run(command, data);
        } catch (Fail f) {
            status = f.code;
        }
        return command + String.format(Locale.US, "%03d%03d", status, output.length()) + output;
    }

    private String run(String command, String data) {
        switch (command) {
            case "OPN":
                if (mOpen) {
                    throw new Fail(14);
                }
                if (SunmiKernel.getInstance().connectPayService(mContext) != 0) {
                    throw new Fail(30);
                }
                mOpen = true;
                return "";
            case "CLO":
                mOpen = false;
                return "";
            case "GIN":
                return getInfo(field(data, 0, 2));
            case "GTS":
                return version(field(data, 0, 2));
            case "TLI":
                mLoadingAcquirer = field(data, 0, 2);
                mLoadingVersion = field(data, 2, 12);
                mLoading = new ArrayList<>();
                UI.displayText("ATUALIZANDO TABELAS".getBytes(StandardCharsets.ISO_8859_1));
                return "";
            case "TLR":
                tableRecords(data);
                return "";
            case "TLE":
                if (mLoading == null) {
                    throw new Fail(10);
                }
                mTables.put(mLoadingAcquirer, mLoading);
                mTableVersions.put(mLoadingAcquirer, mLoadingVersion);
                mLoading = null;
                return "";
            case "GCR":
                return getCard(data);
            case "GOC":
                return goOnChip(data);
            case "FNC":
                return finishChip(data);
            case "RMC":
                return removeCard(field(data, 0, 32));
            case "ENB":
                return encryptBuffer(data);
            case "CHP":
                return chipDirect(data);
            case "CKE":
                return checkEvent(data);
            case "GEN":
                return generic(data);
            default:
                throw new Fail(18);
        }
    }

    /** The characters from start to end of a field the command requires. */
    private static String field(String data, int start, int end) {
        if (data.length() < end) {
            throw new Fail(11);
        }
        return data.substring(start, end);
    }

    private static int number(String digits) {
        if (!digits.matches("\\d+")) {
            throw new Fail(11);
        }
        return new BigInteger(digits).intValue();
    }

    private static PayTerminal terminal() {
        SunmiPayKernel kernel = SunmiKernel.getInstance().getSunMiKernel();
        PayTerminal terminal = kernel == null ? null : kernel.mPinpad;
        if (terminal == null) {
            throw new Fail(40);
        }
        return terminal;
    }

    private static String pad(String text, int length) {
        return String.format(Locale.US, "%-" + length + "." + length + "s", text == null ? "" : text);
    }

    private String getInfo(String acquirer) {
        if (!acquirer.equals("00")) {
            throw new Fail(11);
        }
        return pad(Build.MANUFACTURER, 20) + pad(Build.MODEL, 19) + "1" + pad("Android " + Build.VERSION.RELEASE, 20)
                + "2.12" + pad(terminal().romVersion, 16) + pad(terminal().sysParams.get("SN"), 20);
    }

    private String version(String acquirer) {
        String version = mTableVersions.get(acquirer);
        if (version == null && acquirer.equals("00") && !mTableVersions.isEmpty()) {
            version = mTableVersions.values().iterator().next();
        }
        return version == null ? "0000000000" : version;
    }

    /** NUMREC(2), then each record led by its RECLEN(3), which counts the whole record with itself. */
    private void tableRecords(String data) {
        if (mLoading == null) {
            throw new Fail(10);
        }
        int count = number(field(data, 0, 2));
        int position = 2;
        for (int i = 0; i < count; i++) {
            int length = number(field(data, position, position + 3));
            mLoading.add(field(data, position + 3, position + length));
            position += length;
        }
        if (position != data.length()) {
            throw new Fail(11);
        }
    }

    /** Waits for what the test says, showing text once; a CAN ends the wait. */
    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition, String text) {
        if (!condition.met() && text != null) {
            UI.displayText(text.getBytes(StandardCharsets.ISO_8859_1));
        }
        while (!condition.met()) {
            if (gfAbortCmd) {
                throw new Fail(13);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new Fail(13);
            }
        }
    }

    /**
     * ACQIDX(2) APPTYPE(2) AMOUNT(12) DATE(6) TIME(6) TABVER(10) NUMAPPS(2), then ACQIDX(2) RECIDX(2)
     * each, and CTLSON(1). The card's application must be in the loaded AID records (record: '1',
     * ACQIDX(2), RECIDX(2), AIDLEN(2), AID(32) in hex, APPTYPE(2)): an APPTYPE of 01 to 97 asks for
     * the records of that type, any other for all of them.
     */
    private String getCard(String data) {
        String acquirer = field(data, 0, 2);
        String type = field(data, 2, 4);
        boolean anyType = number(type) < 1 || number(type) > 97;
        int apps = number(field(data, 38, 40));
        if (data.length() != 41 + 4 * apps) {
            throw new Fail(11);
        }
        number(field(data, 4, 28));
        if (!field(data, 28, 38).equals(version(acquirer))) {
            throw new Fail(20);
        }
        boolean contactless = data.charAt(40 + 4 * apps) == '1';
        waitFor(() -> {
            PaymentCard card = terminal().paymentCard;
            return card != null && (contactless || !card.contactless);
        }, contactless ? "APROXIME, INSIRA OU PASSE O CARTAO" : "INSIRA OU PASSE O CARTAO");
        PaymentCard card = terminal().paymentCard;
        List<String[]> found = new ArrayList<>();
        for (Map.Entry<String, List<String>> table : mTables.entrySet()) {
            if (!acquirer.equals("00") && !acquirer.equals(table.getKey())) {
                continue;
            }
            for (String record : table.getValue()) {
                for (String[] application : card.applications) {
                    if (record.startsWith("1") && record.length() >= 41
                            && (anyType || record.startsWith(type, 39))
                            && record.startsWith(application[0], 7)
                            && number(record.substring(5, 7)) * 2 == application[0].length()) {
                        found.add(new String[]{record.substring(1, 3), record.substring(3, 5), application[1]});
                    }
                }
            }
        }
        if (found.isEmpty()) {
            throw new Fail(card.contactless ? 84 : 70);
        }
        String[] chosen = found.get(0);
        if (found.size() > 1) {
            byte[][] items = new byte[found.size()][];
            for (int i = 0; i < items.length; i++) {
                items[i] = found.get(i)[2].getBytes(StandardCharsets.ISO_8859_1);
            }
            int index = UI.menu("SELECIONE:".getBytes(StandardCharsets.ISO_8859_1), items, 60);
            if (index < 0 || index >= items.length) {
                throw new Fail(13);
            }
            chosen = found.get(index);
        }
        mCard = card;
        mChipProcessed = false;
        String track2 = card.pan + "=" + card.expiry.substring(0, 4) + "201";
        return (card.contactless ? "06" : "03") + "0" + "01" + chosen[0] + chosen[1]
                + "00" + pad("", 76) + String.format(Locale.US, "%02d", track2.length()) + pad(track2, 37)
                + "000" + pad("", 104) + String.format(Locale.US, "%02d", card.pan.length()) + pad(card.pan, 19)
                + "00" + pad(chosen[2], 16) + "201" + pad(card.holder, 26) + card.expiry;
    }

    /**
     * AMOUNT(12) CASHBACK(12) ENCMODE(1) KEYIDX(2) WKENC(32). A chip card asks for its PIN, telling its tries left; the reply
     * is DECISION(1) SIGNAT(1) PINOFF(1) ERRPINOFF(1) PBLKPINOFF(1) PINONL(1) ENCPINBLOCK(16)
     * KSN(20), RFU(3) and the EMV data (amount, PAN, AID) in hex led by its byte count(3).
     */
    private String goOnChip(String data) {
        if (mCard == null) {
            throw new Fail(10);
        }
        String amount = field(data, 0, 12);
        number(amount + field(data, 12, 24));
        boolean pinVerified = false;
        if (!mCard.contactless && mCard.pin != null) {
            InterfaceUsuarioPinpad ui = UI.getInterface();
            ui.mensagemNotificacao(String.valueOf(mCard.pinTries), TipoNotificacao.DSP_INICIA_PIN);
            String typed = terminal().pinTyped == null ? "" : terminal().pinTyped;
            for (int digits = 1; digits <= typed.length(); digits++) {
                NotificacaoCapturaPin notification = new NotificacaoCapturaPin();
                notification.informaMensagemCapturaPin("SENHA:");
                notification.informaQuantidadeDigitosPin(digits);
                ui.notificacaoCapturaPin(notification);
            }
            ui.mensagemNotificacao("", TipoNotificacao.DSP_ENCERRA_PIN);
            if (typed.isEmpty()) {
                throw new Fail(13);
            }
            if (!typed.equals(mCard.pin)) {
                mCard.pinTries--;
                UI.displayText("SENHA INCORRETA".getBytes(StandardCharsets.ISO_8859_1));
                throw new Fail(42);
            }
            ui.mensagemNotificacao("SENHA VERIFICADA", TipoNotificacao.DSP_SENHA_VERIFICADA);
            pinVerified = true;
        }
        String pan = mCard.pan.length() % 2 == 0 ? mCard.pan : mCard.pan + "F";
        String aid = mCard.applications.get(0)[0];
        String emv = "9F0206" + amount + "5A" + String.format(Locale.US, "%02X", pan.length() / 2) + pan
                + "4F" + String.format(Locale.US, "%02X", aid.length() / 2) + aid;
        mChipProcessed = true;
        // PINONL is always 0 here and the PIN block and KSN are all zeros, since ENCMODE, KEYIDX
        // and WKENC are never read and the typed PIN is only compared with the card's offline PIN,
        // whereas the pinpad encrypts a PIN captured for online verification under the key it is
        // given.
        return "20" + (pinVerified ? "1" : "0") + "000" + pad("", 16).replace(' ', '0')
                + pad("", 20).replace(' ', '0') + "000" + String.format(Locale.US, "%03d", emv.length() / 2) + emv;
    }

    /** STATUS(1) ('0' the host answered) ISSTYPE(1) ARC(2); approved on an answer with "00". The reply's EMV data is led by its byte count(3). */
    private String finishChip(String data) {
        if (!mChipProcessed) {
            throw new Fail(10);
        }
        String arc = field(data, 2, 4);
        mChipProcessed = false;
        String emv = "8A02" + String.format(Locale.US, "%02X%02X", (int) arc.charAt(0), (int) arc.charAt(1));
        return (data.charAt(0) == '0' && arc.equals("00") ? "0" : "1") + String.format(Locale.US, "%03d", emv.length() / 2) + emv;
    }

    private String removeCard(String message) {
        waitFor(() -> terminal().paymentCard == null, message.trim());
        mCard = null;
        return "";
    }

    /** ENCMODE(1) KEYIDX(2) DATA in hex, 8-byte blocks, triple DES under the key at KEYIDX. */
    private String encryptBuffer(String data) {
        // ENCMODE is never read, so the key at KEYIDX always serves directly as the triple DES
        // key, whereas the pinpad derives a DUKPT session key when ENCMODE selects that mode.
        byte[] key = terminal().keys.get(number(field(data, 1, 3)));
        String hex = data.substring(3);
        if (key == null || hex.isEmpty() || hex.length() % 16 != 0 || !hex.matches("[0-9A-Fa-f]+")) {
            throw new Fail(11);
        }
        try {
            byte[] full = key.length == 16 ? Arrays.copyOf(key, 24) : key;
            if (key.length == 16) {
                System.arraycopy(key, 0, full, 16, 8);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(full, "DESede"));
            StringBuilder out = new StringBuilder();
            for (byte b : cipher.doFinal(codec.tlv.ByteUtils.hexToBytes(hex))) {
                out.append(String.format(Locale.US, "%02X", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new Fail(40);
        }
    }

    /** SLOT(1) APDULEN(3) APDU in hex; the chip in the reader answers a select by its AIDs. */
    private String chipDirect(String data) {
        int length = number(field(data, 1, 4));
        String apdu = field(data, 4, 4 + length).toUpperCase(Locale.US);
        PaymentCard card = terminal().paymentCard;
        if (data.charAt(0) != '0' || card == null || card.contactless) {
            throw new Fail(43);
        }
        // Only a select by name gets an answer, built from the card's AIDs; every other APDU gets
        // 6D00 here, while a chip card in the reader carries out such commands itself and answers
        // with its own data and status.
        String response = "6D00";
        if (apdu.startsWith("00A40400") && apdu.length() >= 10) {
            response = "6A82";
            for (String[] application : card.applications) {
                if (apdu.startsWith(application[0], 10)) {
                    response = "6F" + String.format(Locale.US, "%02X", application[0].length() / 2 + 2) + "84"
                            + String.format(Locale.US, "%02X", application[0].length() / 2) + application[0] + "9000";
                }
            }
        }
        return String.format(Locale.US, "%03d", response.length()) + response;
    }

    /**
     * "04", LENGTH(3), FUNCTION(2): 01 tells whether a chip card is in the reader ("103", else "000"); 04, then
     * the tags asked for led by their byte count(3), adds the chip's value of each (PAN, expiry, AID) as TLV led by
     * its byte count(3).
     */
    private String generic(String data) {
        PaymentCard card = terminal().paymentCard;
        String slot = card != null && !card.contactless ? "103" : "000";
        if (field(data, 5, 7).equals("01")) {
            return slot;
        }
        if (!data.substring(5, 7).equals("04")) {
            throw new Fail(11);
        }
        if (card == null || card.contactless) {
            throw new Fail(43);
        }
        Map<String, String> values = new HashMap<>();
        values.put("5A", card.pan.length() % 2 == 0 ? card.pan : card.pan + "F");
        values.put("5F24", card.expiry);
        values.put("4F", card.applications.get(0)[0]);
        StringBuilder out = new StringBuilder();
        String wanted = data.length() > 10 ? data.substring(10).toUpperCase(Locale.US) : "";
        for (int position = 0; position + 2 <= wanted.length(); ) {
            int size = (Integer.parseInt(wanted.substring(position, position + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String tag = wanted.substring(position, Math.min(position + size, wanted.length()));
            String value = values.get(tag);
            if (value != null) {
                out.append(tag).append(String.format(Locale.US, "%02X", value.length() / 2)).append(value);
            }
            position += size;
        }
        return slot + String.format(Locale.US, "%03d", out.length() / 2) + out;
    }

    /** KEY(1) MAG(1) ICC(1) CTLS(1): waits for a chip inserted ("02") or a card in the field ("04"). */
    private String checkEvent(String data) {
        boolean chip = field(data, 0, 4).charAt(2) == '1';
        boolean contactless = data.charAt(3) == '1';
        waitFor(() -> {
            PaymentCard card = terminal().paymentCard;
            return card != null && (card.contactless ? contactless : chip);
        }, null);
        return terminal().paymentCard.contactless ? "04" : "02";
    }
}
