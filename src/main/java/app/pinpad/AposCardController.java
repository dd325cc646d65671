package app.pinpad;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.RemoteException;

import com.alnolix.lar.bc.PinpadCallbacks;
import com.alnolix.lar.bc.PinpadOutputHandler;
import com.alnolix.lar.bc.common.Abortable;
import com.alnolix.lar.bc.common.CardStateMachine;
import com.alnolix.lar.bc.common.CardStateMachine.CardState;
import com.alnolix.lar.bc.common.CardStateMachine.ConnectionMode;
import com.alnolix.lar.bc.common.CardStateMachine.EntryMode2;
import com.alnolix.lar.larlib.field.BcdCodec;
import com.brirara.apiservice.aidl.emv.CAPublicKey;
import com.brirara.apiservice.aidl.emv.CVMMethod;
import com.brirara.apiservice.aidl.emv.CandidateAID;
import com.brirara.apiservice.aidl.emv.CardRecord;
import com.brirara.apiservice.aidl.emv.EMVEventHandler;
import com.brirara.apiservice.aidl.emv.FinalData;
import com.brirara.apiservice.aidl.emv.OfflinePinVerifyResult;
import com.brirara.apiservice.aidl.emv.SearchCardListener;
import com.brirara.apiservice.aidl.emv.TransData;
import com.brirara.apiservice.aidl.pinpad.OnPinEntryListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.emv.UEMVWrapper;
import app.emv2.AidTable;
import codec.tlv.ByteUtils;
import codec.tlv.TLVDataList;
import codec.tlv.TagLengthValue;
import codec.tlv.Tlv;
import codec.tlv.TrackDataParser;
import pinpad.PinpadConfig;
import pinpad.PinpadMessage;
import pinpad2.SafePinpadOutputHandler;

/**
 * The chip commands of one card session over the device's EMV kernel: get card (GCR) waits for a
 * card on the readers and reads it, go on chip (GOC) takes the PIN the card asks for online and the
 * card's first cryptogram, finish chip (FNC) hands the host's answer to the card for the second.
 * Each step must be one the session's CardStateMachine allows; otherwise the command answers 10.
 */
public class AposCardController implements Abortable {
    public static final Logger logger = LoggerFactory.getLogger("APOSCardController");
    public static final int SEARCH_TIMEOUT = 60;

    public final PinpadConfig config;
    public final UEMVWrapper emv;
    public final AidTable table;
    public final PinpadController keys;
    public final PinpadCallbacks callbacks;
    public final CardStateMachine state = new CardStateMachine(null);
    /** The kernel's answers to generateAC (TransData) and its errors (Integer), in order. */
    public final BlockingQueue<Object> kernelResults = new LinkedBlockingQueue<>();
    public PinpadOutputHandler pending = SafePinpadOutputHandler.NO_OP;
    public EntryMode2 entryMode = EntryMode2.CHIP;
    public String acquirer = "00";
    public String appType = "00";
    public long amount;
    public boolean contactless;
    /** Set once a PAN encryption key is defined: the tracks of a read card leave encrypted. */
    public boolean secure;

    public AposCardController(PinpadConfig config, UEMVWrapper emv, AidTable table, PinpadController keys, PinpadCallbacks callbacks) {
        this.config = config;
        this.emv = emv;
        this.table = table;
        this.keys = keys;
        this.callbacks = callbacks;
    }

    /**
     * Input: acquirer, application type, amount, date, time, table timestamp, the count of
     * acquirer/record pairs and the pairs, then "1" when contactless is allowed. Answers 11 for bad
     * input and 20 when the acquirer's tables carry another timestamp; the card comes through the
     * handler.
     */
    public int getCard(String data, PinpadOutputHandler handler) {
        // A read or a go on chip in progress must end first; any other session ends here.
        CardState now = state.getState();
        if (now == CardState.START_GET_CARD || now == CardState.START_GO_ON_CHIP) {
            return 10;
        }
        if (now != CardState.EXPIRED) {
            state.initialize();
        }
        Map<Integer, HashSet<Integer>> enabled = new HashMap<>();
        String timestamp;
        int type;
        try {
            acquirer = data.substring(0, 2);
            appType = data.substring(2, 4);
            type = Integer.parseInt(appType);
            amount = Long.parseLong(data.substring(4, 16));
            timestamp = data.substring(28, 38);
            int count = Integer.parseInt(data.substring(38, 40));
            for (int i = 0, at = 40; i < count; i++, at += 4) {
                int acq = Integer.parseInt(data.substring(at, at + 2));
                if (!enabled.containsKey(acq)) {
                    enabled.put(acq, new HashSet<Integer>());
                }
                enabled.get(acq).add(Integer.parseInt(data.substring(at + 2, at + 4)));
            }
            contactless = data.length() > 40 + count * 4 && data.charAt(40 + count * 4) == '1';
        } catch (RuntimeException e) {
            logger.error("getCard (param problems): ", e);
            return 11;
        }
        if (!timestamp.equals(table.getStoredValue(acquirer))) {
            logger.error("getCard: tables of acquirer {} are not {}", acquirer, timestamp);
            return 20;
        }
        table.loadTables(acquirer);
        table.filterByAcquirer(type, enabled);
        emv.submitEMV(table.getAids());
        if (contactless) {
            emv.submitCless(table.filterByAmount(amount));
        }
        emv.submitRevokedCertificates(table.getExceptions());

        state.startGetCard();
        pending = handler;
        return search();
    }

    /** Searches again after a read that timed out. */
    public int resume() {
        return state.restart() ? search() : 10;
    }

    public int search() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportMagCard", true);
        bundle.putBoolean("supportICCard", true);
        bundle.putBoolean("supportRFCard", contactless);
        try {
            emv.uemv.searchCard(bundle, SEARCH_TIMEOUT, new CardSearch());
            return 0;
        } catch (RemoteException e) {
            logger.error("getCard (search): ", e);
            state.fail(16);
            return 16;
        }
    }

    /**
     * Input: amount, cashback, exception list flag, online flag ("1" when the host can be
     * reached), PIN encryption (1 master/working key, 3 DUKPT), key index, working key, risk
     * management and acquirer data; then the tags wanted, led by their length in bytes. The
     * decision, the online PIN block and its KSN and the tags come through the handler.
     */
    public int startChip(String data, PinpadOutputHandler handler) {
        if (!state.canGoOnChip()) {
            return 10;
        }
        final long goAmount;
        final boolean online;
        final int keyMode;
        final int keyIndex;
        final String workingKey;
        final String tags;
        try {
            goAmount = Long.parseLong(data.substring(0, 12));
            online = data.charAt(25) == '1';
            keyMode = data.charAt(26) - '0';
            keyIndex = Integer.parseInt(data.substring(27, 29));
            workingKey = data.substring(29, 61).trim();
            int at = 86 + Integer.parseInt(data.substring(83, 86)) * 2;
            tags = tagList(data, at);
        } catch (RuntimeException e) {
            logger.error("goOnChip (param problems): ", e);
            return 11;
        }
        state.startGoOnChip();
        amount = goAmount;
        pending = handler;
        new Thread(() -> answer(goOnChip(online, keyMode, keyIndex, workingKey, tags)), "APOS-GOC").start();
        return 0;
    }

    public PinpadMessage goOnChip(boolean online, int keyMode, int keyIndex, String workingKey, String tags) {
        try {
            emv.uemv.setTLV("9F02", String.format(Locale.US, "%012d", amount));
            String pinBlock = "";
            String ksn = "";
            if (asksOnlinePin()) {
                int ret = keys.initKey(0, keyIndex, keyMode, workingKey.isEmpty() ? null : ByteUtils.hexToBytes(workingKey));
                if (ret != 0) {
                    return fail("GOC", ret);
                }
                BcdCodec block = BcdCodec.create(16);
                BcdCodec serial = BcdCodec.create(20);
                BlockingQueue<Integer> entry = new LinkedBlockingQueue<>();
                String pan = emv.getTagValue("5A");
                keys.startOnlinePinEntry(4, 12, new PinpadController.OnlinePinListener(keys, pan, amount, block, serial, new PinEntry(entry)),
                        keys.preparePan(pan, false), config.getBoolean("bypass-allowed", false));
                Integer result = entry.take();
                if (result != 0) {
                    return fail("GOC", result);
                }
                pinBlock = block.asString();
                ksn = serial.asString();
            }
            Object card = generateAC(online ? 0x80 : 0x40);
            if (!(card instanceof TransData)) {
                return fail("GOC", card == null ? 12 : (Integer) card);
            }
            int cryptogram = ((TransData) card).getCryptoFlag() & 0xC0;
            state.setConnectionMode(cryptogram == 0x80 ? ConnectionMode.ONLINE : ConnectionMode.OFFLINE);
            if (cryptogram != 0x80) {
                state.succeed();
            }
            String decision = cryptogram == 0x80 ? "2" : cryptogram == 0x40 ? "0" : "1";
            String tlv = tags(tags);
            return new PinpadMessage("GOC", decision + "0000" + (pinBlock.isEmpty() ? "0" : "1")
                    + pad(pinBlock, 16) + pad(ksn, 20) + "000"
                    + String.format(Locale.US, "%03d", tlv.length() / 2) + tlv, 0);
        } catch (RemoteException | InterruptedException e) {
            logger.error("goOnChip: ", e);
            return fail("GOC", 16);
        }
    }

    /**
     * Input: communication status ("0" when the host answered), issuer kind, authorisation
     * response code, the issuer's data led by its length in bytes, reserved data led by its
     * length, then the tags wanted. Output: the decision (0 approved, 1 no answer from the host,
     * 2 declined), the tags and the count of issuer scripts run.
     */
    public PinpadMessage finishTransaction(String data) {
        if (!state.canFinish()) {
            return new PinpadMessage("FNC", 10);
        }
        boolean answered;
        String responseCode;
        String issuerData;
        String tags;
        try {
            answered = data.charAt(0) == '0';
            responseCode = data.substring(2, 4);
            int at = 7 + Integer.parseInt(data.substring(4, 7)) * 2;
            issuerData = data.substring(7, at);
            at += 3 + Integer.parseInt(data.substring(at, at + 3));
            tags = tagList(data, at);
        } catch (RuntimeException e) {
            logger.error("finishChip (param problems): ", e);
            return new PinpadMessage("FNC", 11);
        }
        state.finish();
        try {
            if (answered) {
                emv.uemv.setTLV("8A", ByteUtils.bytesToHex(responseCode.getBytes()));
                for (Tlv tlv : TLVDataList.fromBinary(issuerData)) {
                    emv.uemv.setTLV(tlv.hexTag, ByteUtils.bytesToHex(tlv.value));
                }
            }
            Object card = generateAC(answered && responseCode.equals("00") ? 0x40 : 0x00);
            if (!(card instanceof TransData)) {
                return fail("FNC", card == null ? 12 : (Integer) card);
            }
            boolean approved = (((TransData) card).getCryptoFlag() & 0xC0) == 0x40;
            String decision = !answered ? "1" : approved ? "0" : "2";
            if (approved) {
                state.succeed();
            } else {
                state.fail(0);
            }
            String tlv = tags(tags);
            return new PinpadMessage("FNC", decision + String.format(Locale.US, "%03d", tlv.length() / 2) + tlv + "00", 0);
        } catch (RemoteException | InterruptedException e) {
            logger.error("finishChip: ", e);
            return fail("FNC", 16);
        }
    }

    /** Ends a session in progress; false when there was none to end. */
    public boolean abort() {
        if (!state.abort()) {
            return false;
        }
        pending = SafePinpadOutputHandler.NO_OP;
        try {
            emv.uemv.stopSearch();
            emv.uemv.stopEMV();
        } catch (RemoteException e) {
            logger.error("abort: ", e);
        }
        return true;
    }

    /** No parameter of a session can change on this device. */
    public int changeParameters(String param) {
        return 17;
    }

    /** Called when a PAN encryption key is defined. */
    public void resetState() {
        secure = true;
    }

    public long getAmount() {
        return amount;
    }

    public boolean isCardInProgress() {
        return state.isCardPresent() || state.getState() == CardState.FINISH;
    }

    /** Whether the card's first cardholder verification rule (tag 8E) is the online PIN. */
    public boolean asksOnlinePin() throws RemoteException {
        String rules = emv.getTagValue("8E");
        return rules.length() >= 18 && (Integer.parseInt(rules.substring(16, 18), 16) & 0x3F) == 0x02;
    }

    public Object generateAC(int type) throws RemoteException, InterruptedException {
        kernelResults.clear();
        emv.uemv.generateAC(type);
        return kernelResults.poll(SEARCH_TIMEOUT, TimeUnit.SECONDS);
    }

    public PinpadMessage fail(String command, int code) {
        state.fail(code);
        return new PinpadMessage(command, code);
    }

    public void answer(PinpadMessage message) {
        PinpadOutputHandler handler = pending;
        pending = SafePinpadOutputHandler.NO_OP;
        handler.handleOutput(message);
    }

    // A tag list at the position: its length in bytes (3 digits), then the tags in hex; none when
    // the input ends before it.
    public static String tagList(String data, int at) {
        if (data.length() < at + 3) {
            return "";
        }
        return data.substring(at + 3, at + 3 + Integer.parseInt(data.substring(at, at + 3)) * 2);
    }

    public String tags(String wanted) {
        List<String> names = TagLengthValue.parseList(ByteUtils.hexToBytes(wanted));
        String tlv = emv.processTags(names);
        return tlv == null ? "" : tlv;
    }

    public static String pad(String text, int size) {
        String value = text == null ? "" : text;
        return value.length() >= size ? value.substring(0, size) : String.format(Locale.US, "%-" + size + "s", value);
    }

    public String secured(String track, int number) {
        String data = secure && track != null ? TrackDataParser.extractTrackData(track, number) : null;
        return data != null ? track.replace(data, keys.encryptData(data, true)) : track;
    }

    /**
     * The card as get card gives it: kind, acquirer and record of its application, the three
     * tracks, PAN, sequence number, label, service code, holder, expiry (YYMMDD), the issuer's
     * country and no acquirer data.
     */
    public String cardOutput(int kind, ContentValues aid, String track1, String track2, String track3,
                             String pan, String sequence, String label, String holder, String expiry, String country) {
        String track1Out = secured(track1, 1);
        String track2Out = secured(track2, 2);
        String track3Out = secured(track3, 3);
        String separator = track2 == null ? null : track2.replace('D', '=');
        String serviceCode = separator != null && separator.indexOf('=') >= 0 && separator.length() >= separator.indexOf('=') + 8
                ? separator.substring(separator.indexOf('=') + 5, separator.indexOf('=') + 8) : "000";
        return String.format(Locale.US, "%02d0%s%s%s", kind,
                aid != null ? aid.getAsString("APPTYPE") : appType,
                aid != null ? aid.getAsString("ACQ") : acquirer,
                aid != null ? aid.getAsString("RECIDX") : "00")
                + String.format(Locale.US, "%02d", length(track1Out)) + pad(track1Out, 76)
                + String.format(Locale.US, "%02d", length(track2Out)) + pad(track2Out, 37)
                + String.format(Locale.US, "%03d", length(track3Out)) + pad(track3Out, 104)
                + String.format(Locale.US, "%02d", length(pan)) + pad(pan, 19)
                + pad(sequence, 2).replace(' ', '0') + pad(label, 16) + serviceCode + pad(holder, 26)
                + pad(expiry, 6).replace(' ', '0') + pad("", 23) + pad(country, 3).replace(' ', '0') + "000";
    }

    public static int length(String text) {
        return text == null ? 0 : text.length();
    }

    /** Readers' answers: a swiped card is read at once, a chip or contactless card by the kernel. */
    public class CardSearch extends SearchCardListener.Stub {
        @Override
        public void onResult(Bundle bundle) {
            if (!state.onCardRead(EntryMode2.MAG)) {
                return;
            }
            String track1 = bundle.getString("TRACK1");
            String track2 = bundle.getString("TRACK2");
            String pan = track2 == null ? "" : track2.split("[=D]")[0];
            String holder = track1 == null || track1.split("\\^").length < 2 ? "" : track1.split("\\^")[1].trim();
            answer(new PinpadMessage("GCR", cardOutput(0, null, track1, track2, bundle.getString("TRACK3"),
                    pan, "00", "", holder, track2 == null ? "" : TrackDataParser.extractExpiry(track2), ""), 0));
        }

        @Override
        public void onCardDetected() {
            startKernel(EntryMode2.CHIP);
        }

        @Override
        public void onStatus(int status) {
            startKernel(EntryMode2.CLESS);
        }

        @Override
        public void onError(int code, String message) {
            logger.error("getCard: reader error {} {}", code, message);
            state.fail(code);
            answer(new PinpadMessage("GCR", 40));
        }

        @Override
        public void onTimeout() {
            state.expire();
            pending.handleOutput(new PinpadMessage("GCR", 12));
        }
    }

    public void startKernel(EntryMode2 mode) {
        entryMode = mode;
        emv.initEmvKernel(new KernelEvents());
    }

    /** The kernel's events: the card read after application selection, the cryptograms, errors. */
    public class KernelEvents extends EMVEventHandler.Stub {
        @Override
        public void onCardRecord(CardRecord record) {
            if (!state.onCardRead(entryMode)) {
                return;
            }
            try {
                ContentValues aid = table.findAid(ByteUtils.hexToBytes(emv.getTagValue("4F")));
                String track2 = emv.getTagValue("57").replace('D', '=').replaceAll("F+$", "");
                answer(new PinpadMessage("GCR", cardOutput(entryMode == EntryMode2.CHIP ? 3 : 6, aid, null, track2, null,
                        emv.getTagValue("5A").replaceAll("F+$", ""), emv.getTagValue("5F34"),
                        ByteUtils.hexToLatin1String(emv.getTagValue("50")), ByteUtils.hexToLatin1String(emv.getTagValue("5F20")).trim(),
                        emv.getTagValue("5F24"), emv.getTagValue("5F28").replaceFirst("^0", "")), 0));
            } catch (RemoteException e) {
                logger.error("getCard (card record): ", e);
                state.fail(16);
                answer(new PinpadMessage("GCR", 16));
            }
        }

        /** Before the card is read the error ends get card: no application in common gives 22. */
        @Override
        public void onCardError(int errorCode) {
            if (state.getState() == CardState.START_GET_CARD) {
                state.fail(errorCode);
                answer(new PinpadMessage("GCR", errorCode == 22 ? 22 : 40));
            } else {
                kernelResults.offer(errorCode);
            }
        }

        @Override
        public void onTransData(TransData data) {
            kernelResults.offer(data);
        }

        @Override
        public void onPinRequest() {
        }

        @Override
        public void onProcessingStep(int step) {
        }

        @Override
        public void onCandidateList(boolean isContinue, List<CandidateAID> list) {
        }

        @Override
        public void onDataRequest(int dataType, byte[] data) {
        }

        @Override
        public void onDataReady(int result, byte[] data) {
        }

        @Override
        public void onCvmMethod(CVMMethod cvmMethods) {
        }

        @Override
        public void onTransDataStatus(int type, TransData data) {
        }

        @Override
        public void onOfflinePinVerify(int result, byte[] extData, CAPublicKey caPublicKey, OfflinePinVerifyResult verifyResult) {
        }

        @Override
        public void onFinalData(FinalData finalData) {
        }
    }

    /** The end of the online PIN entry: 0 with the PIN block, 13 when cancelled, else the error. */
    public static class PinEntry extends OnPinEntryListener.OnPinEntryListenerStub {
        public final BlockingQueue<Integer> result;

        public PinEntry(BlockingQueue<Integer> result) {
            this.result = result;
        }

        @Override
        public void onKeyEvent(int keyType, int keyCode) {
        }

        @Override
        public void onPinBlockResult(byte[] pinBlock, boolean isNoPin) {
            result.offer(0);
        }

        @Override
        public void onCancel() {
            result.offer(13);
        }

        @Override
        public void onError(int errCode) {
            result.offer(errCode);
        }
    }
}
