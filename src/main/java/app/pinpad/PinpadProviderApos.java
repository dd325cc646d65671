/*
 * Adapts a PINpad interface to an Android device service. init() wraps the caller's callbacks,
 * stores the Context and binds to the device service. open() then builds the controllers that
 * later calls delegate to. Guarded operations return 15 until open() sets initialized, and close()
 * or a service disconnect drops the controllers and clears the flag again. Requests arrive as
 * strings parsed by setHex into CompositeField layouts built from DataBlock and codec fields, and
 * results come back either as PinpadMessage objects or later through a PinpadOutputHandler, from a
 * listener or a background thread.
 */
package app.pinpad;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.alnolix.lar.larlib.field.DataField;
import com.alnolix.lar.larlib.field.BcdCodec;
import com.alnolix.lar.larlib.field.BinaryCodec;
import com.alnolix.lar.larlib.field.DataBlock;
import com.alnolix.lar.larlib.field.FieldFormatter;
import com.alnolix.lar.larlib.field.FixedFormatter;
import com.alnolix.lar.larlib.field.RepeatingField;

import com.alnolix.lar.apos.DeviceHelper;
import com.alnolix.lar.bc.PinpadCallbacks;
import com.alnolix.lar.bc.PinpadOutputHandler;
import com.alnolix.lar.larlib.format.BuilderField;
import com.alnolix.lar.larlib.format.CompositeField;
import com.alnolix.lar.larlib.format.NumericField;
import com.brirara.apiservice.aidl.pinpad.OnPinEntryListener;

import app.emv.UEMVWrapper;
import app.emv2.AidTable;
import pinpad.PinpadConfig;
import pinpad.PinpadMessage;
import codec.tlv.ByteUtils;
import codec.tlv.TagLengthValue;
import pinpad.PinpadKeyMapper;
import pinpad.proxy.LoggingPinpad;
import pinpad.proxy.LoggingPinpadCallbacks;
import pinpad2.PinpadWrapper;
import pinpad2.SafePinpadCallbacks;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves both as the PinpadConfig subclass and as the ServiceConnection that DeviceHelper reports
 * to, so a service disconnect clears the same state that open() builds.
 */
public class PinpadProviderApos extends PinpadConfig implements ServiceConnection{
    public static final Logger LOG = LoggerFactory.getLogger("PinpadProviderAPOS");

    /**
     * Created by open(); the tag read of genericCmd ("03") turns the requested tags into reply
     * text through it.
     */
    public UEMVWrapper messageBuilder;
    /**
     * Card flow controller: getCard, resumeGetCard, goOnChip, finishChip and changeParameter
     * delegate to it, and getPIN takes the amount from it.
     */
    public AposCardController commandHandler;
    /**
     * Serves removeCard and checkEvent; defineWKPAN marks it aborted after every parsed request.
     */
    public CardEventController cryptoHandler;
    /**
     * Key and PIN controller shared by everything: open() passes this same instance to
     * commandHandler and cryptoHandler, and key loads, key probes, KSN reads and PIN entry all go
     * through it.
     */
    public PinpadController keyHandler;
    /**
     * Built from params() only on the first open() and not cleared by close(), so later opens
     * reuse the same mapper.
     */
    public PinpadKeyMapper keyConfig;
    /**
     * Only reached through abort() and close() in this class.
     */
    public ChipController abortTracker;
    /**
     * Table store behind tableLoadInit, tableLoadRec, tableLoadEnd and getTimeStamp; close()
     * resets it before dropping it.
     */
    public AidTable systemInfo;
    /**
     * Taken from the "context" parameter in init(); open() needs it to build the AidTable.
     */
    public Context context;
    /**
     * Set only at the end of a successful open() and cleared by close() and onServiceDisconnected;
     * every guarded method checks it before touching a controller, since those are null while it
     * is false.
     */
    public boolean initialized;

    /*
     * Opens the provider and creates its controllers.
     * Must not be called on the main thread.
     */
    @Override
    public int open() {
        // A repeated open() returns 14 and keeps the existing controllers rather than rebuilding
        // them.
        if (initialized) {
            return 14;
        }

        // The current thread's Looper equals the main Looper only on the UI thread; this case is
        // thrown as an exception, not returned as a code.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("open() cannot be called in main thread.");
        }

        // With no device connection, open() returns 12 and changes no state, so it can be called
        // again later.
        if (!DeviceHelper.getInstance().isConnected()) {
            return 12;
        }

        if (keyConfig == null) {
            keyConfig = new PinpadKeyMapper(params());
        }
        // Order matters: keyHandler must exist before commandHandler and cryptoHandler, which
        // receive it, and systemInfo and messageBuilder before commandHandler.
        messageBuilder = new UEMVWrapper();
        systemInfo = new AidTable(context, callbacks());
        keyHandler = new PinpadController(this, params(), keyConfig, callbacks());
        commandHandler = new AposCardController(this, messageBuilder, systemInfo, keyHandler, callbacks());
        cryptoHandler = new CardEventController(this, keyHandler, callbacks());
        abortTracker = new ChipController();

        // The flag is set only after every controller exists, so guarded methods never see a
        // partly built set.
        initialized = true;
        return 0;
    }

    @Override
    public int removeCard(String input, PinpadOutputHandler handler) {
        // As in the other guarded methods, 15 is returned before the null controllers are touched.
        if (!initialized) {
            return 15;
        }

        return cryptoHandler.startRemoval(input, handler);
    }

    @Override
    public int resumeGetCard() {
        if (!initialized) {
            return 15;
        }

        return commandHandler.resume();
    }

    @Override
    public int tableLoadEnd() {
        if (!initialized) {
            return 15;
        }

        return systemInfo.end();
    }

    @Override
    public int tableLoadInit(String input) {
        if (!initialized) {
            return 15;
        }

        // tableLoadInit, tableLoadRec and tableLoadEnd all forward to the same AidTable created by
        // open(); close() resets that table and drops it.
        return systemInfo.init(input);
    }

    @Override
    public int tableLoadRec(String input) {
        if (!initialized) {
            return 15;
        }

        return systemInfo.load(input);
    }

    /**
     * Reads the "pin-extra-config" parameter and passes it to the key controller only when it
     * holds a Bundle; a missing value or a value of another type is logged as not set and the
     * controller is left untouched. goOnChip calls this after its initialized check, so keyHandler
     * exists here.
     */
    public final void handleVisualImpairedParameters() {
        LOG.info("handleVisualImpairedParameters: ");
        Bundle bundlePinExtraConfig = null;
        Map<String, Object> params = params();
        if (params != null) {
            Object pinExtraConfig = params.get("pin-extra-config");
            // instanceof is already false for null, so a value of another type is ignored just
            // like a missing one.
            if (pinExtraConfig != null && pinExtraConfig instanceof Bundle) {
                bundlePinExtraConfig = (Bundle) pinExtraConfig;
            }

            if (bundlePinExtraConfig != null) {
                LOG.info("handleVisualImpairedParameters: 'pin-extra-config' is set. bundlePinExtraConfig=" + bundlePinExtraConfig);
                keyHandler.setVisualImpaired(bundlePinExtraConfig);
                return;
            }
        }
        LOG.info("handleVisualImpairedParameters: not set");
    }

    /*
     * Aborts any ongoing operation and reports each abort to the callbacks.
     */
    @Override
    public void abort() {
        // Each controller is tried on its own, so onAbort can fire up to four times, once for each
        // controller whose abort call returns true; the null checks let abort() run before open()
        // or after close().
        if (commandHandler != null && commandHandler.abort()) {
            callbacks().onAbort();
        }
        if (keyHandler != null && keyHandler.abort()) {
            callbacks().onAbort();
        }
        // The event controller has no abort call here; a true result from closeAndCheckPending
        // counts as an aborted operation.
        if (cryptoHandler != null && cryptoHandler.closeAndCheckPending()) {
            callbacks().onAbort();
        }
        if (abortTracker != null && abortTracker.abort()) {
            callbacks().onAbort();
        }
    }

    @Override
    public int changeParameter(String param) {
        if (!initialized) {
            return 15;
        }

        return commandHandler.changeParameters(param);
    }

    /*
     * Tells whether this provider handles the current device, either from the
     * 'device-type' parameter or from the build model.
     */
    @Override
    public boolean check() {
        // An explicit "device-type" overrides the model test: 1 forces true, 2 forces false, and
        // any other integer falls through to the model list.
        Map<String, Object> params = params();

        if (params != null && params.get("device-type") != null) {
            // The cast unboxes an Integer, so a value of any other type throws ClassCastException.
            int deviceType = (int) params.get("device-type");
            if (deviceType == 1) {
                return true;
            } else if (deviceType == 2) {
                return false;
            }
        }

        LOG.trace("PinpadProviderAPOS.check(): Build.MODEL = [{}]", Build.MODEL);
        // Exact, case-sensitive comparisons against five model names; any other Build.MODEL gives
        // false.
        return Build.MODEL.equals("APOS A8") || Build.MODEL.equals("APOS A8OVS") ||
                Build.MODEL.equals("DX8000") || Build.MODEL.equals("EX6000") || Build.MODEL.equals("EX8000");
    }

    @Override
    public int checkEvent(String input, PinpadOutputHandler handler) {
        if (!initialized) {
            return 15;
        }

        return cryptoHandler.startCheck(input, handler);
    }

    /*
     * Closes the PINpad and releases all controllers.
     */
    @Override
    public int close() {
        // Closing a provider that is not open returns 15 rather than 0.
        if (!initialized) {
            return 15;
        }

        // closing all sub-components
        if (commandHandler != null) {
            // The abort results are ignored here, so close() never fires onAbort, unlike abort().
            commandHandler.abort();
        }
        if (keyHandler != null) {
            keyHandler.abort();
        }
        if (cryptoHandler != null) {
            cryptoHandler.closeAndCheckPending();
        }
        if (abortTracker != null) {
            abortTracker.abort();
        }
        if (systemInfo != null) {
            systemInfo.reset();
        }

        DeviceHelper.getInstance().release();

        // clean dependencies
        commandHandler = null;
        systemInfo = null;
        keyHandler = null;
        cryptoHandler = null;
        abortTracker = null;
        // messageBuilder and keyConfig keep their references; the next open() creates a new
        // messageBuilder and reuses keyConfig.
        initialized = false;

        return 0;
    }

    /*
     * Shows a message and then closes the PINpad.
     */
    @Override
    public int close(String message) {
        // If display fails, for example with 15 when the provider was never opened, close() is not
        // called and that code is returned.
        int retorno = display(message);
        if (retorno != 0) {
            return retorno;
        }
        return close();
    }

    /*
     * Data starting with "1" defines a working key by index;
     * any other data loads a key block together with its KSN.
     */
    @Override
    public PinpadMessage defineWKPAN(String data) {
        if (!initialized) {
            return new PinpadMessage("DWK", 15);
        }

        // Index-mode layout, in order: a selector of width 1, index of width 1, source index of
        // width 2 and key of width 8 * 4 = 32.
        final DataBlock index = DataBlock.create(1);
        final DataBlock srcIndex = DataBlock.create(2);
        BcdCodec masterKey = BcdCodec.create(8 * 4);
        CompositeField field = new CompositeField(FixedFormatter.fixed(DataBlock.create(1)),
                FixedFormatter.fixed(index), FixedFormatter.fixed(srcIndex), FixedFormatter.fixed(masterKey));

        // Layout for other requests: the same selector of width 1, a key block of width 32 * 8 =
        // 256 and a KSN of width 3 * 2 = 6.
        BcdCodec KEksDukptLength = BcdCodec.create(32 * 8);
        BcdCodec Ksn = BcdCodec.create(3 * 2);
        CompositeField field2 = new CompositeField(FixedFormatter.fixed(DataBlock.create(1)),
                FixedFormatter.fixed(KEksDukptLength), FixedFormatter.fixed(Ksn));

        // Both layouts are built up front and ptr picks one by the leading "1"; only the picked
        // layout's fields get values from setHex.
        CompositeField ptr = field;
        if (!data.startsWith("1")) {
            ptr = field2;
        }

        try {
            // Input that does not fit the chosen layout throws, which is reported as 11 before any
            // key operation.
            ptr.setHex(data);
        } catch (Exception e) {
            LOG.error("defineWKPAN (param problems): ", e);
            return new PinpadMessage("DWK", 11);
        }

        // ptr ponta para um dos dois campos.
        PinpadMessage ret;
        // The same startsWith test as above, so this branch reads exactly the fields that setHex
        // filled.
        if (data.startsWith("1")) {
            // In index mode the int result of initSecure becomes the reply code as it is.
            ret = new PinpadMessage("DWK",
                    keyHandler.initSecure(srcIndex.getValue(), index.getValue(), masterKey.getBytes()));
        } else {
            // In the other mode the returned bytes go back as hex with code 0.
            byte[] keyHandlerRet = keyHandler.enableSecure(KEksDukptLength.getBytes(), Ksn.getBytes());
            if (keyHandlerRet != null) {
                ret = new PinpadMessage("DWK", ByteUtils.bytesToHex(keyHandlerRet), 0);
            } else {
                // A null from enableSecure is reported as 40.
                ret = new PinpadMessage("DWK", 40);
            }
        }
        // Both controllers switch to secure mode (card tracks leave enciphered) after every parsed
        // request, whether the key load succeeded or not. A parse failure has already returned 11
        // before this point.
        commandHandler.resetState();
        cryptoHandler.markAborted();
        return ret;
    }

    /*
     * Shows text in the display, breaking the line after 16 characters.
     */
    @Override
    public int display(String data) {
        if (!initialized) {
            return 15;
        }

        // Text shorter than 16 characters goes out unchanged, and anything longer is split at
        // index 16: a 20-character text becomes 16 characters, a newline and the last 4. Exactly
        // 16 characters gives the text plus a trailing newline.
        if (data.length() < 16) {
            callbacks().onShowMessage(0, data);
        } else {
            String firstPart = data.substring(0,16);
            String secondPart = data.substring(16, data.length());
            callbacks().onShowMessage(0, firstPart + "\n" + secondPart);
        }

        return 0;
    }

    /*
     * Shows the text that follows the first three characters.
     */
    @Override
    public int displayEx(String data) {
        if (!initialized) {
            return 15;
        }

        // The first three characters are dropped, so "012HELLO" shows "HELLO"; a string shorter
        // than three characters makes substring throw.
        String str = data.substring(3,data.length());
        callbacks().onShowMessage(0, str);

        return 0;
    }

    /*
     * Encrypts a buffer with a key present in the PINpad.
     * Data starting with "3" uses the DUKPT layout and the response also carries the KSN.
     */
    @Override
    public PinpadMessage encryptBuffer(String data) {
        if (!initialized) {
            return new PinpadMessage("ENB", 15);
        }

        // A leading "3" changes three things: the parse layout, the text width (512 instead of
        // 16), and whether the KSN is put before the reply.
        boolean isDukpt = data.startsWith("3");
        final DataBlock keyIndex = DataBlock.create(1);
        final DataBlock keyType = DataBlock.create(2);
        final DataBlock ivIdx = DataBlock.create(1);
        BcdCodec keyInfo = BcdCodec.create(32);
        BcdCodec text = BcdCodec.create(isDukpt ? 512 : 16);

        CompositeField ptr; // ponteiro para o formato correto (var/fixo)

        // Fixed layout: key index, key type, key data and a text of fixed width.
        CompositeField fix = new CompositeField(FixedFormatter.fixed(keyIndex), FixedFormatter.fixed(keyType), // Composite de tamanhos fixos
                FixedFormatter.fixed(keyInfo), FixedFormatter.fixed(text));

        // DUKPT layout: key index, key type, an IV index and a text of variable length. Both
        // layouts share the same field objects, so either one fills keyIndex, keyType and text.
        CompositeField outputSecFixed = new CompositeField(FixedFormatter.fixed(keyIndex), FixedFormatter.fixed(keyType),
                FixedFormatter.fixed(ivIdx), FieldFormatter.variable(text));

        ptr = fix;
        if (isDukpt) {
            ptr = outputSecFixed;
        }

        try {
            ptr.setHex(data);
        } catch (Exception e) {
            LOG.error("encryptBuffer (param problems): ", e);
            return new PinpadMessage("ENB", 11);
        }

        // The key is selected before encryption, and a nonzero result becomes the reply code.
        int ret = keyHandler.initKey(1, keyType.getValue(), keyIndex.getValue(), keyInfo.getBytes());
        if (ret != 0) {
            LOG.debug("encryptBuffer: APOSPinpadController error, returning " + ret);
            return new PinpadMessage("ENB", ret);
        }

        byte[] encryptedBytes;
        try {
            if (isDukpt) {
                // Only the DUKPT path passes the parsed IV index; the fixed path passes 0.
                encryptedBytes = keyHandler.encryptPin(text.getBytes(), ivIdx.getValue());
            } else {
                encryptedBytes = keyHandler.encryptPin(text.getBytes(), 0);
            }
            // A null result gives 40 and a RemoteException gives 16; either way no reply data is
            // built.
            if (encryptedBytes == null) {
                LOG.error("encryptBuffer didn't returned any data");
                return new PinpadMessage("ENB", 40);
            }
        } catch (RemoteException ex) {
            LOG.error("encryptBuffer: ", ex);
            return new PinpadMessage("ENB", 16);
        }

        // Filled only on the DUKPT path, from the controller's current KSN.
        BcdCodec ksn = BcdCodec.create(20);

        // The encrypted bytes go into a field as wide as the input text, so the reply has the same
        // text width as the request.
        BcdCodec newText = BcdCodec.create(isDukpt ? 512 : 16).setBytes(encryptedBytes);

        CompositeField resposta;
        if (isDukpt) {
            try {
                // The KSN comes from a second remote call made after encryptPin, which can fail on
                // its own with 16.
                resposta = new CompositeField(FixedFormatter.fixed(ksn.setBytes(keyHandler.getKsn())),
                        FieldFormatter.variable(newText));
            } catch (RemoteException ex) {
                LOG.error("encryptBuffer: ", ex);
                return new PinpadMessage("ENB", 16);
            }
        } else { // nao DUKPT
            resposta = new CompositeField(FixedFormatter.fixed(newText));
        }

        // ret is 0 here, since any nonzero initKey result has already returned.
        return new PinpadMessage("ENB", resposta.toString(), ret);
    }

    @Override
    public PinpadMessage finishChip(String data) {
        if (!initialized) {
            return new PinpadMessage("FNC", 15);
        }

        return commandHandler.finishTransaction(data);
    }

    /*
     * Appends the second part ("000" when missing) and finishes the command.
     */
    @Override
    public PinpadMessage finishChip(String input, String tags) {
        // For example, input "X" with null tags becomes "X000"; the joined string then goes
        // through the one-argument form and its initialized check.
        String ptr = input;

        if (tags == null) {
            ptr += "000";
        } else {
            ptr += tags;
        }

        return finishChip(ptr);
    }

    /*
     * Runs generic command "02" (key check) or "03" (tag read) on a background thread.
     * The result is delivered to the handler.
     */
    @Override
    public int genericCmd(String data, PinpadOutputHandler handler) {
        if (!initialized) {
            return 15;
        }

        // This flag only picks the parse layout. The action depends on the parsed keyType field,
        // "02" or "03", and any other value returns 18 after a successful parse.
        boolean isMultiKey = data.startsWith("02");

        // keyType has width 2 and comes first in both layouts, so it always holds the first two
        // characters of data.
        final DataField keyType = DataBlock.create(2);
        final DataBlock numTags = DataBlock.create(3);
        BinaryCodec ksnSizeHex = BinaryCodec.create(2);
        final DataBlock ksnSize = DataBlock.create(1);
        final DataBlock initAddr = DataBlock.create(1);
        final DataBlock keyIndex1 = DataBlock.create(2);
        final DataBlock keyIndex2 = DataBlock.create(2);
        final BcdCodec tagList;

        // Characters 2 to 4, the same text numTags will hold, are read early to size tagList; for
        // example "03010..." gives 10. A non-numeric or too-short prefix throws from parseInt or
        // substring instead of returning 11.
        int tagListSize = Integer.parseInt(data.substring(2, 5));

        try {
            // tagList gets the count minus 2, the width of ksnSizeHex that sits before it; a width
            // that create rejects is reported as 11.
            tagList = BcdCodec.create(tagListSize - 2);
        } catch (IllegalArgumentException e) {
            LOG.error(String.format(Locale.getDefault(), "genericCmd (tag list length - %d): ", tagListSize), e);
            return 11;
        }

        // Key-probe layout: after the shared prefix come the KSN size, a start address, then the
        // first and last key index of the range to probe.
        CompositeField fieldMultiKey = new CompositeField(FixedFormatter.fixed(keyType),
                FixedFormatter.fixed(numTags),
                FixedFormatter.fixed(ksnSizeHex),
                FixedFormatter.fixed(ksnSize),
                FixedFormatter.fixed(initAddr),
                FixedFormatter.fixed(keyIndex1), FixedFormatter.fixed(keyIndex2));

        // Tag-read layout: the shared prefix followed by the tag list.
        CompositeField fieldTags = new CompositeField(FixedFormatter.fixed(keyType),
                FixedFormatter.fixed(numTags),
                FixedFormatter.fixed(ksnSizeHex),
                FixedFormatter.fixed(tagList));

        // ptr pointing to one of the two fields
        CompositeField ptr = fieldTags;
        if (isMultiKey) {
            ptr = fieldMultiKey;
        }

        try {
            ptr.setHex(data);
        } catch (Exception e) {
            LOG.error("genericCmd (param problems): ", e);
            return 11;
        }

        Thread thread = null;
        // The work runs on a new thread and genericCmd returns 0 at once; the handler later
        // receives one GEN message from that thread.
        if (keyType.asString().equals("02")) {
            thread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The reply is a count of width 3 followed by the digit string it
                            // counts.
                            DataBlock field = DataBlock.create(3);
                            BuilderField rasp = new NumericField(field, false);
                            CompositeField objRespString = new CompositeField(rasp);

                            // one digit per key index: "1" when the key is present, "0" otherwise
                            int index = keyIndex1.getValue();
                            String validityResultString = "";
                            // The range is inclusive: keyIndex1 = 3 and keyIndex2 = 5 probe 3, 4
                            // and 5, giving three digits such as "101". When keyIndex1 is greater
                            // than keyIndex2 the string is empty and the count is 0.
                            for (; index <= keyIndex2.getValue(); index++) {
                                int validityValue = keyHandler.initKey(initAddr.getValue(), index, ksnSize.getValue(), null);
                                if (validityValue == 0) {
                                    validityResultString += "1";
                                } else {
                                    validityResultString += "0";
                                }

                                // abort is called after every probe, whether initKey succeeded or
                                // not, before the next index is tried.
                                keyHandler.abort();
                            }
                            // The count comes from the string length, and the digits are written
                            // through the data field that the NumericField resolves to.
                            field.setValue(validityResultString.length());
                            ((BinaryCodec) rasp.resolveField().getData()).setText(validityResultString);

                            handler.handleOutput(new PinpadMessage("GEN", objRespString.toString(), 0));
                        }
                    });
        } else if (keyType.asString().equals("03")) {
            thread = new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Tags are read only while the card controller reports a card in
                            // progress; otherwise the reply carries code 10 and no data.
                            if (commandHandler.isCardInProgress()) {
                                List tlvList;
                                // An empty tag list gives an empty list and is not parsed.
                                if (tagList.asString().isEmpty()) {
                                    tlvList = new LinkedList<>();
                                } else {
                                    tlvList = TagLengthValue.parseList(tagList.getBytes());
                                }

                                String tagsResponse = messageBuilder.processTags(tlvList);
                                // The tag text is prefixed with its length as three decimal
                                // digits, so 42 characters give "042".
                                String msgGenCmd = String.format(Locale.US, "%03d%s", tagsResponse.length(), tagsResponse);
                                handler.handleOutput(new PinpadMessage("GEN", msgGenCmd, 0));
                            } else {
                                handler.handleOutput(new PinpadMessage("GEN", 10));
                            }
                        }
                    });
        }

        // thread stays null for any keyType other than "02" or "03".
        if (thread != null) {
            thread.start();
        } else {
            return 18;
        }

        return 0;
    }

    /*
     * Called when bound to the device manager service.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Only logs; controllers are created only by open().
        LOG.info("Device Manager service connected!!!");
    }

    /*
     * Called when the device manager service is disconnected.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Unlike close(), this calls no controller abort and no table reset, it only drops the
        // references. Until open() succeeds again, guarded methods return 15.
        LOG.error("Device Manager service disconnected!!!");

        // clean dependencies
        DeviceHelper.getInstance().release();
        commandHandler = null;
        systemInfo = null;
        keyHandler = null;
        cryptoHandler = null;
        abortTracker = null;
        initialized = false;
    }

    /*
     * Clears a 'pin-extra-config' set too early, then starts reading the card.
     */
    @Override
    public int getCard(String data, PinpadOutputHandler handler) {
        if (!initialized) {
            return 15;
        }

        Map<String, Object> params = params();
        if (params != null && params.get("pin-extra-config") != null) {
            LOG.warn("'pin-extra-config' previously wrong set. It should be set after getCard() and before goOnChip() or getPIN()");
            // Putting null leaves the key in the map with a null value, which the check above
            // treats as unset, so the warning fires once for each early setting.
            params.put("pin-extra-config", null);
            // The controller's visually impaired mode is cleared too, so an early setting does not
            // carry into this card read.
            keyHandler.setVisualImpaired(null);
        }

        return commandHandler.getCard(data, handler);
    }

    /*
     * Returns the KSN of the key selected by key type and key index.
     */
    @Override
    public PinpadMessage getDUKPT(String data) {
        if (!initialized) {
            return new PinpadMessage("GDU", 15);
        }

        // Request layout: key type of width 1, then key index of width 2.
        DataBlock keyType = DataBlock.create(1);
        DataBlock keyIndex = DataBlock.create(2);

        CompositeField retObj = new CompositeField(FixedFormatter.fixed(keyType), FixedFormatter.fixed(keyIndex));
        try {
            retObj.setHex(data);
        } catch (Exception e) {
            LOG.error("getDUKPT (param problems): ", e);
            return new PinpadMessage("GDU", 11);
        }

        int keyTypeValue = keyType.getValue();
        // Index comes before type, the same order getPIN uses.
        int ret = keyHandler.initKey(0//initAddr
                , keyIndex.getValue()
                , keyTypeValue, null);
        if (ret != 0) {
            LOG.debug("getDUKPT: APOSPinpadController error, returning " + ret);
            return new PinpadMessage("GDU", ret);
        }

        byte[] ksnBytes = null;
        try {
            // Both branches call getKsn; a key type outside 0 to 3 leaves ksnBytes null and
            // returns 40.
            if ((keyTypeValue == 2) || (keyTypeValue == 3)) {
                ksnBytes = keyHandler.getKsn();
            } else if ((keyTypeValue == 0) || (keyTypeValue == 1)) {
                ksnBytes = keyHandler.getKsn();
            }

            if (ksnBytes == null) {
                LOG.error("getDUKPT: key data is null");
                return new PinpadMessage("GDU", 40);
            }
        } catch (RemoteException e) {
            LOG.error("getDUKPT (ksn):", e);
            return new PinpadMessage("GDU", 16);
        }

        // The KSN goes into a field of width 20, printed with '0' padding.
        BcdCodec ksn = BcdCodec.create(20).setBytes(ksnBytes);

        CompositeField resposta = new CompositeField(FixedFormatter.padded(ksn, '0'));

        return new PinpadMessage("GDU", resposta.toString(), 0);
    }

    /*
     * Returns PINpad information for the requested two-digit index.
     */
    @Override
    public PinpadMessage getInfo(String data) {
        if (!initialized) {
            return new PinpadMessage("GIN", 15);
        }

        // Only exactly two characters are accepted, so "03" works but "3" gives 11.
        if (data.length() != 2) {
            return new PinpadMessage("GIN", 11);
        }

        int param = 0;

        try {
            // parseInt accepts a sign, so "-1" parses to -1, skips the extended branch and reaches
            // the default case, giving 11.
            param = Integer.parseInt(data);
        } catch (Exception e) {
            LOG.error("getInfo (parsing input): ", e);
            return new PinpadMessage("GIN", 11);
        }

        String emvVersion;

        try {
            // The kernel version is read before branching, so a failure here gives 16 for every
            // index.
            emvVersion = EmvKernelVersion.getEmvKernelVersion();
        } catch (Exception e) {
            LOG.error("getInfo (build output): ", e);
            return new PinpadMessage("GIN", 16);
        }

        CompositeField retObj;

        // Index 0 or anything above 9 selects the extended reply, so "00" and "42" both get it,
        // while "01" to "09" each get their own reply.
        if (param > 9 || param == 0) { // extended information with the device data
            // Constant fields are filled here. The device-dependent ones are filled after the
            // layout is built, which works because the layout holds these same field objects.
            BinaryCodec pinPadId = BinaryCodec.create(20).setText("INGENICO");
            BinaryCodec pinPadSerialFlag = BinaryCodec.create(19);
            BinaryCodec serialFlag = BinaryCodec.create(1).setText("C");
            BinaryCodec pinPadSerialNumber = BinaryCodec.create(20);
            BinaryCodec primarySoftVersion = BinaryCodec.create(4).setText("1.08");
            BinaryCodec primarySoftThirdVersion = BinaryCodec.create(16).setText("005.17 221108");
            BinaryCodec secondarySoftVersion= BinaryCodec.create(20);

            retObj = new CompositeField(FixedFormatter.padded(pinPadId, ' '),
                    FixedFormatter.padded(pinPadSerialFlag, ' '),
                    FixedFormatter.fixed(serialFlag),
                    FixedFormatter.padded(pinPadSerialNumber, ' '),
                    FixedFormatter.padded(primarySoftVersion, ' '),
                    FixedFormatter.padded(primarySoftThirdVersion, ' '),
                    FixedFormatter.padded(secondarySoftVersion, ' '));

            try {
                // Three separate device-info lookups; a RemoteException from any of them gives 16.
                pinPadSerialFlag.setText(DeviceHelper.getInstance().getDeviceManager().getDeviceInfo().modelNumber);
                secondarySoftVersion.setText(DeviceHelper.getInstance().getDeviceManager().getDeviceInfo().firmwareVersion);
                pinPadSerialNumber.setText(DeviceHelper.getInstance().getDeviceManager().getDeviceInfo().getSerialNumber());
            } catch (RemoteException e) {
                LOG.error("getInfo (build output): ", e);
                return new PinpadMessage("GIN", 16);
            }
        } else {
            BinaryCodec pinpadModel = BinaryCodec.create(20);
            BinaryCodec emvL1Version = BinaryCodec.create(13).setText("005.17 221108");
            BinaryCodec emvL2Version = BinaryCodec.create(7);
            // Reserved field of width 2 holding 0, printed with '0' padding.
            DataBlock reserved = DataBlock.create(2).setValue(0);

            // Each case sets the model text and the L2 text. Case 3 builds its own layout and
            // returns at once, and any other index returns 11.
            switch (param) {
                case 1:
                    pinpadModel.setText("AMERICAN EXPRESS");
                    emvL2Version.setText("1.06a03");
                    break;
                case 2:
                    pinpadModel.setText("REDECARD");
                    emvL2Version.setText("1.07b01");
                    break;
                case 3:
                    BinaryCodec manufacturerAcronym = BinaryCodec.create(6).setText("CIELO");
                    // substring(0, 4) throws if the kernel version string is shorter than four
                    // characters.
                    BinaryCodec coreVersion = BinaryCodec.create(4).setText(EmvKernelVersion.getEmvKernelVersion().substring(0, 4));
                    BinaryCodec commVersion = BinaryCodec.create(4).setText(EmvKernelVersion.getVersionSuffix());
                    BinaryCodec osVersion = BinaryCodec.create(3).setText(EmvKernelVersion.getVersionPrefix());
                    BinaryCodec osType = BinaryCodec.create(3).setText(EmvKernelVersion.getVersionTag());
                    BinaryCodec firmwareVersion = BinaryCodec.create(13).setText("005.17 221108");
                    BinaryCodec packageName = BinaryCodec.create(6).setText("108a01");
                    BinaryCodec growthFlag = BinaryCodec.create(1);

                    // growthFlag is "T" when initKey(0, 1, 3, null) returns 0, otherwise a space.
                    if( keyHandler.initKey(0, 1, 3, null) != 0) {
                        growthFlag.setText(" ");
                    } else {
                        growthFlag.setText("T");
                    }
                    DataBlock flagsNum = DataBlock.create(2).setValue(0);

                    retObj = new CompositeField(FixedFormatter.padded(manufacturerAcronym, ' '),
                            FixedFormatter.padded(coreVersion, ' '),
                            FixedFormatter.padded(commVersion, ' '),
                            FixedFormatter.padded(osVersion, ' '),
                            FixedFormatter.padded(osType, ' '),
                            FixedFormatter.padded(firmwareVersion, ' '),
                            FixedFormatter.padded(packageName, ' '),
                            FixedFormatter.padded(growthFlag, ' '),
                            FixedFormatter.padded(flagsNum, ' '));
                    return new PinpadMessage("GIN", retObj.toString(), 0);
                case 4:
                    pinpadModel.setText("OTHER");
                    emvL2Version.setText("");
                    break;
                case 5:
                    pinpadModel.setText("GETNET");
                    emvL2Version.setText("");
                    break;
                case 6:
                    pinpadModel.setText("ELAVON");
                    emvL2Version.setText("");
                    break;
                case 7:
                    pinpadModel.setText("FirstData");
                    emvL2Version.setText("108a01");
                    break;
                case 8:
                    pinpadModel.setText("STONE");
                    emvL2Version.setText("");
                    break;
                case 9:
                    pinpadModel.setText("Global Payments");
                    emvL2Version.setText("");
                    break;
                default:
                    return new PinpadMessage("GIN", 11);
            }

            // Index 2 replaces the model text with the kernel version followed by six spaces, then
            // padded to the field width of 20.
            if (param == 2) {
                pinpadModel.setText(emvVersion + "      ");
            }

            retObj = new CompositeField(FixedFormatter.padded(pinpadModel, ' '),
                    FixedFormatter.padded(emvL1Version, ' '),
                    FixedFormatter.padded(emvL2Version, ' '),
                    FixedFormatter.padded(reserved, '0'));
        }

        return new PinpadMessage("GIN", retObj.toString(), 0);
    }

    @Override
    public int getKey(PinpadOutputHandler handler) {
        // currently device doesn't support get pin status
        return 17;
    }

    /*
     * Requests PIN entry; the result is delivered to the handler.
     */
    @Override
    public int getPIN(String data, PinpadOutputHandler handler) {
        if (!initialized) {
            return 15;
        }

        // Request layout, in order: key type of width 1, index of width 2, key of width 32, a
        // variable PAN padded with spaces, and a repeating list of message records.
        final DataBlock keyType = DataBlock.create(1);
        final DataBlock index = DataBlock.create(2);
        DataField masterKey = BcdCodec.create(8 * 4);
        DataField pan = BinaryCodec.create(19);

        CompositeField messagesField = new CompositeField(FixedFormatter.named(DataBlock.create(2), "min"), FixedFormatter.named(DataBlock.create(2), "max"),
                FixedFormatter.named(BinaryCodec.create(8 * 4), "msg"));
        // A count of width 1 followed by that many min/max/msg records; the check below accepts
        // exactly one record.
        CompositeField messagesList = new RepeatingField(DataBlock.create(1), messagesField);

        CompositeField getPinBlockRespField = new CompositeField(FixedFormatter.fixed(keyType),
                FixedFormatter.fixed(index),
                FixedFormatter.fixed(masterKey),
                FieldFormatter.variablePadded(pan, ' '),
                messagesList);

        // The GPN reply is made only of these two fields, which are passed into OnlinePinListener;
        // the arguments of onPinBlockResult do not enter the reply.
        BcdCodec minDigs = BcdCodec.create(16);
        BcdCodec maxDigs= BcdCodec.create(20);

        CompositeField pinBlockObject = new CompositeField(FixedFormatter.padded(minDigs, '0'),
                FixedFormatter.padded(maxDigs, '0'));

        try {
            getPinBlockRespField.setHex(data);
        } catch (Exception e) {
            LOG.error("getPIN (param problems): ", e);
            return 11;
        }

        if (messagesList.getFields().size() != 1) {
            LOG.error("getPIN: Invalid num of messages. Only one message field must be provided.");
            return 11;
        }

        // The key text is turned into bytes with hexToBytesPadded; a nonzero initKey result is
        // returned as it is.
        int ret = keyHandler.initKey(0, index.getValue(), keyType.getValue(), ByteUtils.hexToBytesPadded(masterKey.asString()));
        if (ret != 0) {
            LOG.debug("getPIN: APOSPinpadController error, returning " + ret);
            return ret;
        }

        // Index 0 exists because the size check above required exactly one record.
        CompositeField msgObj = (CompositeField) messagesList.getFields().get(0);
        int minVal = ((DataBlock) msgObj.getField("min").getData()).getValue();
        int maxVal = ((DataBlock) msgObj.getField("max").getData()).getValue();
        String message = ((DataField) msgObj.getField("msg").getData()).asString();
        String pinHandleData = pan.asString();

        try {
            // PIN entry ends asynchronously: getPIN returns once entry has started, and the
            // handler later gets one GPN message, with the reply on a pin block result, 13 on
            // cancel, or the listener's error code.
            keyHandler.startOnlinePinEntry(minVal, maxVal, new PinpadController.OnlinePinListener(keyHandler,
                            message,
                            commandHandler.getAmount(),
                            minDigs,
                            maxDigs,
                            new OnPinEntryListener.OnPinEntryListenerStub() {
                                @Override
                                public void onKeyEvent(int first, int second) {
                                }

                                @Override
                                public void onPinBlockResult(byte[] bytes, boolean success) {
                                    handler.handleOutput(new PinpadMessage("GPN", pinBlockObject.toString(), 0));
                                }

                                @Override
                                public void onCancel() {
                                    handler.handleOutput(new PinpadMessage("GPN", 13));
                                }

                                @Override
                                public void onError(int error) {
                                    handler.handleOutput(new PinpadMessage("GPN", error));
                                }
                            }),
                    keyHandler.preparePan(pinHandleData, false), false);
        } catch (RemoteException e) {
            LOG.error("getPIN: ", e);
            // ret is 0 here, so only a RemoteException changes the return value, to 16.
            ret = 16;
        }
        return ret;
    }

    @Override
    public PinpadMessage getTimeStamp(String data) {
        if (!initialized) {
            return new PinpadMessage("GTS", 15);
        }

        // Looks the value up in the AidTable by the given string and reports code 0 whatever the
        // lookup returns.
        return new PinpadMessage("GTS", systemInfo.getStoredValue(data), 0);
    }

    /*
     * Applies the visually impaired settings and starts the chip flow.
     */
    @Override
    public int goOnChip(String amount, PinpadOutputHandler handler) {
        if (!initialized) {
            return 15;
        }

        // Runs after getCard has cleared any early setting, so only a "pin-extra-config" set
        // between getCard and goOnChip reaches the controller.
        handleVisualImpairedParameters();

        return commandHandler.startChip(amount, handler);
    }

    /*
     * Joins the parts ("000" for each missing one) and runs the command.
     */
    @Override
    public int goOnChip(String amount, String amountOthers, String arqc_or_arpc_reference, PinpadOutputHandler handler) {
        // For example, amount "A" with both extras null is sent as "A000000".
        if (amountOthers == null) {
            amountOthers = "000";
        }
        if (arqc_or_arpc_reference == null) {
            arqc_or_arpc_reference = "000";
        }
        return goOnChip(amount + amountOthers + arqc_or_arpc_reference, handler);
    }

    @Override
    public PinpadConfig init(Map<String, Object> params, PinpadCallbacks listener) {
        LOG.trace("PinpadProviderAPOS.init({}, {})", params, listener);

        // The listener is wrapped twice before reaching PinpadConfig, logging innermost and
        // SafePinpadCallbacks outermost, so callbacks() returns the wrapped listener.
        super.init(params, SafePinpadCallbacks.wrap(LoggingPinpadCallbacks.wrap(listener)));

        // params must not be null and must carry the Context; a missing context throws after
        // super.init has already stored the params.
        context = (Context) params.get("context");
        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        // Registering this object before binding routes the connect and disconnect callbacks above
        // to this instance.
        DeviceHelper.getInstance().setServiceConnection(this);
        DeviceHelper.getInstance().bind(context);

        // The caller gets a PinpadWrapper around a logging proxy of this provider, not this object
        // itself; open() still has to be called separately.
        return PinpadWrapper.wrap(LoggingPinpad.wrap(this));
    }

}
