/*
 * Drives a card check on the device's EMV service and reports each outcome to one pending output
 * handler, as a CKE message or, for a removal request, as RMC. startCheck decodes four mode
 * fields, stores the caller's handler and starts a card search. The EMVListener callbacks then
 * build the reply. startRemoval instead waits for the chip card to leave, using a RemovalWatcher
 * thread that polls the reader. Every reply goes through sendMessage, which stops the readers,
 * hands the message to the pending handler and resets it to NO_OP, so a handler gets at most one
 * message per registration. One ReentrantLock guards pendingHandler and removalWatcher across the
 * caller, listener and watcher threads, and its reentrancy lets code that already holds it call
 * sendMessage.
 */
package app.pinpad;

import android.os.Bundle;
import android.os.RemoteException;

import com.alnolix.lar.larlib.field.BinaryCodec;
import com.alnolix.lar.larlib.field.DataBlock;
import com.alnolix.lar.larlib.field.DataField;
import com.alnolix.lar.larlib.field.FieldFormatter;
import com.alnolix.lar.larlib.field.FixedFormatter;
import pinpad2.SafePinpadOutputHandler;
import pinpad.PinpadConfig;
import pinpad.PinpadMessage;
import codec.tlv.TrackDataParser;

import com.alnolix.lar.apos.DeviceHelper;
import com.alnolix.lar.bc.PinpadCallbacks;
import com.alnolix.lar.bc.PinpadOutputHandler;
import com.alnolix.lar.bc.common.Abortable;
import com.alnolix.lar.larlib.format.CompositeField;
import com.brirara.apiservice.aidl.emv.SearchCardListener;
import com.brirara.apiservice.aidl.emv.UEMV;
import com.brirara.apiservice.aidl.icreader.UICCpuReader;

import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardEventController implements Abortable {
    public static final Logger logger = LoggerFactory.getLogger("APOSEventController");
    public final PinpadCallbacks callbacks;
    public final PinpadController masker;
    /**
     * A new instance replaces this one each time watching starts; it stays null until a check with
     * csC at 2, or a removal with a card present.
     */
    public RemovalWatcher removalWatcher;
    /**
     * Only markAborted sets this, and nothing in this class clears it; once true it changes the
     * track sizes in sendTracks and makes onResult pass each track through masker.encryptData.
     */
    public boolean aborted = false;
    public PinpadConfig config;
    public UICCpuReader cpuReader = DeviceHelper.getInstance().getCpuReader();
    public UEMV emvService = DeviceHelper.getInstance().getEmv();
    /**
     * Target of the next sendMessage; NO_OP means no request is waiting, which
     * closeAndCheckPending reports as false.
     */
    public PinpadOutputHandler pendingHandler = SafePinpadOutputHandler.NO_OP;
    public ReentrantLock lock = new ReentrantLock();

    public CardEventController(PinpadConfig config, PinpadController masker, PinpadCallbacks callbacks) {
        this.callbacks = callbacks;
        this.masker = masker;
        this.config = config;
    }

    /**
     * Reads whether a request was waiting before the readers are stopped, and leaves
     * pendingHandler in place. Returns false whenever stopReaders throws, even if a handler was
     * pending.
     */
    public boolean closeAndCheckPending() {
        boolean pending = pendingHandler != SafePinpadOutputHandler.NO_OP;
        try {
            stopReaders();
            return pending;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns 0 once the search is started, 11 for empty or unparsable data, 17 when only kAC is
     * set and 16 if the EMV service throws; the card result itself arrives later through
     * EMVListener.
     */
    public int startCheck(String data, final PinpadOutputHandler handler) {
        try {
            lock.lock();
            try {
                if(data.isEmpty()) {
                    logger.error("No parameters for check");
                    return 11;
                }
                // Each mode is a one-size block read back with getValue. mAC, csC and cwC at 1
                // enable the magnetic, chip and contactless readers. csC at 2 enables no chip
                // reading and starts a RemovalWatcher instead.
                DataBlock kAC = DataBlock.create(1);
                DataBlock mAC = DataBlock.create(1);
                DataBlock csC = DataBlock.create(1);
                DataBlock cwC = DataBlock.create(1);
                CompositeField checkFull = new CompositeField(
                    FixedFormatter.padded(kAC, '0'),
                    FixedFormatter.padded(mAC, '0'),
                    FixedFormatter.padded(csC, '0'),
                    FixedFormatter.padded(cwC, '0'));
                try {
                    checkFull.setHex(data);
                } catch (Exception e) {
                    logger.error("Invalid parameters ({}) for check, threw {}", data, e);
                    return 11;
                }
                // With kAC at 1 and the other three at 0 no reader would be enabled, so the
                // request is refused before any handler is stored.
                if (kAC.getValue() == 1 && mAC.getValue() == 0 && csC.getValue() == 0 && cwC.getValue() == 0) {
                    logger.error("Tried to check for 'keys' only on APOS, therefore, PP_INVMODEL");
                    return 17;
                }
                // Stored before searchCard so a callback that arrives at once finds the handler;
                // on failure the catch below puts NO_OP back.
                pendingHandler = handler;
                Bundle bundle = new Bundle();
                bundle.putBoolean("trackCheckEnabled", false);
                bundle.putBoolean("lrcCheckEnabled", false);
                bundle.putBoolean("ctrlFlagEnabled", true);
                // Loop search needs both the configuration flag and cwC at 1; see
                // isLoopSearchEnabled.
                bundle.putBoolean("loopSearchRFCard", isLoopSearchEnabled(cwC.getValue() == 1));
                bundle.putBoolean("supportMagCard", mAC.getValue() == 1);
                logger.trace("MagStripe enabled");
                bundle.putBoolean("supportICCard", csC.getValue() == 1);
                logger.trace("ICC enabled");
                if (csC.getValue() == 2) {
                    logger.trace("ICC removal enabled");
                    removalWatcher = new RemovalWatcher();
                    removalWatcher.startWatching();
                }
                bundle.putBoolean("supportRFCard", cwC.getValue() == 1);
                logger.trace("RF enabled");
                // Listener callbacks take the same lock, so one delivered on another thread waits
                // until this method unlocks.
                emvService.searchCard(
                        bundle,
                        120,
                        new EMVListener());
                return 0;
            } catch (RemoteException e) {
                logger.error("check({}): {}", emvService, e);
                // Stops a watcher this call may have started and drops the handler, so no later
                // message reaches the failed request's caller.
                if (removalWatcher != null) removalWatcher.requestStop();
                pendingHandler = SafePinpadOutputHandler.NO_OP;
                return 16;
            }
        } finally {
            lock.unlock();
        }
    }

    public void markAborted() {
        this.aborted = true;
    }

    /**
     * A cancel is a CKE carrying return code 40 and no payload; onError also falls back to it for
     * codes it does not map.
     */
    public final void sendCancel() {
        sendResult(40);
    }

    public final void sendResult(int result) {
        sendMessage(new PinpadMessage("CKE", result));
    }

    /**
     * The incoming message is ignored: whatever sendMessage delivers while a removal is pending,
     * the caller of startRemoval receives RMC with code 0.
     */
    private void acknowledgeRemoval(PinpadOutputHandler handler, PinpadMessage message) {
        handler.handleOutput(new PinpadMessage("RMC", 0));
    }

    // Sends the swiped track data as a CKE response
    public final void sendTracks(String trk1, String trk2, String trk3) {
        // The reply is a count block set to 1 followed by three text fields, each space-padded by
        // its formatter. When aborted is true, track2 is created with 40 instead of 37, and track3
        // uses padded rather than variablePadded.
        DataBlock cke_d33_size = DataBlock.create(1).setValue(1);
        DataField cke_d6_track1 = BinaryCodec.create(76);
        DataField cke_d7_track2 = BinaryCodec.create(aborted ? 40 : 37);
        DataField cke_d8_track3 = BinaryCodec.create(104);
        // A track that fails to load is only logged, so the CKE is still built and sent with the
        // other tracks.
        try {
            cke_d6_track1.setText(trk1);
        } catch (Exception e) {
            logger.error("track1.putString(trk1) threw ", e);
        }
        try {
            cke_d7_track2.setText(trk2);
        } catch (Exception e) {
            logger.error("track2.putString(trk2) threw ", e);
        }
        try {
            cke_d8_track3.setText(trk3);
        } catch (Exception e) {
            logger.error("track3.putString(trk3) threw ", e);
        }
        CompositeField fields = new CompositeField(
                FixedFormatter.fixed(cke_d33_size),
                FieldFormatter.variablePadded(cke_d6_track1, ' '),
                FieldFormatter.variablePadded(cke_d7_track2, ' '),
                aborted ? FixedFormatter.padded(cke_d8_track3, ' ') : FieldFormatter.variablePadded(cke_d8_track3, ' '));
        sendMessage(new PinpadMessage("CKE", fields.toString(), 0));
    }

    public final void sendInserted() {
        // Inserted, removed and passed replies share this shape of a type block then a status
        // block. Here they are 2 and 1; sendRemoved sends 2 and 0, and sendPassed sends 3 and 1.
        DataBlock type = DataBlock.create(1).setValue(2);
        DataBlock status = DataBlock.create(1).setValue(1);
        CompositeField fields = new CompositeField(FixedFormatter.fixed(type), FixedFormatter.fixed(status));
        sendMessage(new PinpadMessage("CKE", fields.toString(), 0));
    }

    public final void sendRemoved() {
        DataBlock type = DataBlock.create(1).setValue(2);
        DataBlock status = DataBlock.create(1).setValue(0);
        CompositeField fields = new CompositeField(FixedFormatter.fixed(type), FixedFormatter.fixed(status));
        sendMessage(new PinpadMessage("CKE", fields.toString(), 0));
    }

    public final boolean isLoopSearchEnabled(boolean cwEnabled) {
        // Only a Boolean true counts: a missing key, a null value or a string such as "true" gives
        // false, as does cwEnabled being false.
        Object enabled = config.params().get("loop-search-rf-card");
        boolean ret;
        ret = enabled instanceof Boolean && (Boolean) enabled && cwEnabled;
        logger.debug("isLoopSearchRFCardEnabled() returned: " + ret);
        return ret;
    }

    public final void sendPassed() {
        DataBlock type = DataBlock.create(1).setValue(3);
        DataBlock status = DataBlock.create(1).setValue(1);
        CompositeField fields = new CompositeField(FixedFormatter.fixed(type), FixedFormatter.fixed(status));
        sendMessage(new PinpadMessage("CKE", fields.toString(), 0));
    }

    public final void sendMessage(PinpadMessage message) {
        try {
            lock.lock();
            try {
                // Readers are stopped before any reply is delivered. If stopping fails, a success
                // message is replaced by code 16 with the same command and no payload, while a
                // message that already carries an error code passes through unchanged.
                stopReaders();
            } catch (RemoteException e) {
                e.printStackTrace();
                if(message.getReturnCode() == 0) {
                    message = new PinpadMessage(message.getCommand(), 16);
                }
            }
            pendingHandler.handleOutput(message);
            // Because the handler is reset after delivery, a second send for the same request goes
            // to NO_OP and is dropped.
            pendingHandler = SafePinpadOutputHandler.NO_OP;
        } finally {
            lock.unlock();
        }
    }

    /**
     * This method takes the lock only while recording the pending removal. When isCardIn reports
     * false, the answer is sent at once.
     * Otherwise the request stays pending until the watcher sends a removal, which
     * acknowledgeRemoval turns into RMC 0.
     */
    public int startRemoval(String data, PinpadOutputHandler handler) {
        try {
            if (data == null) {
                // With no text, message 12 is shown with a null argument; otherwise message 0 is
                // shown with the given text.
                callbacks.onShowMessage(12, null);
            } else {
                callbacks.onShowMessage(0, data);
            }
            if (!cpuReader.isCardIn()) {
                // No card inserted, so the removal is already complete
                handler.handleOutput(new PinpadMessage("RMC", 0));
            } else {
                lock.lock();
                try {
                    // Record the remove as the pending, and wait for card removal
                    pendingHandler = message -> acknowledgeRemoval(handler, message);
                    cpuReader.halt();
                    removalWatcher = new RemovalWatcher();
                    removalWatcher.startWatching();
                } finally {
                    lock.unlock();
                }
            }
            return 0;
        } catch (RemoteException e) {
            logger.error("remove\n", e);
            // On a service failure the caller's handler gets RMC 40 while the method itself
            // returns 16.
            handler.handleOutput(new PinpadMessage("RMC", 40));
            return 16;
        }
    }

    public final void sendRemovedLater() {
        sendRemoved();
    }

    /**
     * The calls run in this order. If one throws, the rest, including the watcher stop, are
     * skipped and the exception goes to the caller.
     */
    private void stopReaders() throws RemoteException {
        emvService.stopSearch();
        emvService.halt();
        emvService.stopEMV();
        if (removalWatcher != null) removalWatcher.requestStop();
    }

    /**
     * Each callback takes the lock, sends one reply through sendMessage and stops any removal
     * watcher in finally, so the watcher stops even when sending throws.
     */
    private class EMVListener extends SearchCardListener.Stub {

        @Override
        public void onCardDetected() {
            try {
                lock.lock();
                logger.trace("inserted");
                sendInserted();
            } finally {
                if (removalWatcher != null) removalWatcher.requestStop();
                lock.unlock();
            }
        }

        @Override
        public void onTimeout() {
            try {
                lock.lock();
                logger.trace("timing out card reading");
                sendResult(12);
            } finally {
                if (removalWatcher != null) removalWatcher.requestStop();
                lock.unlock();
            }
        }

        @Override
        public void onError(int code, String message) {
            logger.error("CheckEvent error message: {}", message);
            try {
                lock.lock();
                // Known service codes map to fixed CKE return codes, with 4 and 40966 sharing 81;
                // any other code is reported as a cancel.
                switch (code) {
                    case 1:
                        sendResult(41);
                        break;
                    case 2:
                        sendResult(61);
                        break;
                    case 4:
                    case 40966:
                        sendResult(81);
                        break;
                    case 60929:
                        sendResult(30);
                        break;
                    case 164:
                        sendResult(80);
                        break;
                    default:
                        sendCancel();
                }
            } finally {
                if (removalWatcher != null) removalWatcher.requestStop();
                lock.unlock();
            }
        }

        @Override
        public void onStatus(int status) {
            // Every status value yields the same passed reply; the value is only logged.
            try {
                lock.lock();
                logger.trace("passed({})", status);
                sendPassed();
            } finally {
                if (removalWatcher != null) removalWatcher.requestStop();
                lock.unlock();
            }
        }

        @Override
        public void onResult(final Bundle result) {
            try {
                lock.lock();
                logger.trace("swiped");
                String trk1 = result.getString("TRACK1");
                String trk2 = result.getString("TRACK2");
                String trk3 = result.getString("TRACK3");
                // When aborted, the part of each track that TrackDataParser extracts is replaced
                // inside that track string by the output of masker.encryptData. If the track or
                // the extracted part is null, that track is sent unchanged.
                if (aborted) {
                    String badTrack1 = TrackDataParser.extractTrackData(trk1, 1);
                    if (badTrack1 != null && trk1 != null) {
                        trk1 = trk1.replace(badTrack1, masker.encryptData(badTrack1, true));
                    }
                    String badTrack2 = TrackDataParser.extractTrackData(trk2, 2);
                    if (aborted && badTrack2 != null && trk2 != null) {
                        trk2 = trk2.replace(badTrack2, masker.encryptData(badTrack2, true));
                    }
                    String badTrack3 = TrackDataParser.extractTrackData(trk3, 3);
                    if (badTrack3 != null && trk3 != null) {
                        trk3 = trk3.replace(badTrack3, masker.encryptData(badTrack3, true));
                    }
                }
                sendTracks(trk1, trk2, trk3);
            } finally {
                if (removalWatcher != null) removalWatcher.requestStop();
                lock.unlock();
            }
        }
    }

    /**
     * Polls isCardIn every 100 ms while it stays true. A stop request ends the thread silently;
     * otherwise one removal event is sent under the lock. A Thread can start only once, so each
     * watch needs a new instance.
     */
    public class RemovalWatcher extends Thread {
        /**
         * Volatile because requestStop runs on other threads while run reads the flag.
         */
        public volatile boolean stopRequested = false;

        /**
         * Calling this twice on one instance makes Thread.start throw IllegalThreadStateException.
         */
        public void startWatching() {
            stopRequested = false;
            start();
        }

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            try {
                // The flag is checked only after each sleep, so a stop takes effect within about
                // 100 ms. If no card is in when the thread starts, the loop is skipped and the
                // removal is sent at once.
                while (cpuReader.isCardIn()) {
                    //noinspection BusyWait
                    Thread.sleep(100);
                    if (stopRequested) return;
                }
                try {
                    // sendRemoved locks again inside sendMessage, which the ReentrantLock allows
                    // on this thread.
                    lock.lock();
                    logger.trace("removed");
                    sendRemoved();
                } finally {
                    lock.unlock();
                }
            } catch (RemoteException e) {
                logger.error("removal\n", e);
            } catch (InterruptedException e) {
                logger.error("removal\n", e);
                // Catching InterruptedException clears the interrupt flag, so it is set again
                // here.
                Thread.currentThread().interrupt();
            }
        }
    }
}
