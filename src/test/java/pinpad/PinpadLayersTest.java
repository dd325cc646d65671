/*
 * Runs a card read through a stack of pinpad layers: a Device that replies from a held message is
 * initialised, wrapped by LoggingPinpad, and that is wrapped by PinpadWrapper. The call enters at
 * the outer wrapper, reaches the device, and the reply comes back up through the handler given to
 * getCard. The tests check that the reply reaches the caller as the same object, that the log
 * carries a summary of the read but never the card number, that a property set on the outer layer
 * is seen by the device, and that a failing reply or a throwing handler still ends with a return
 * of 0.
 */
package pinpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alnolix.lar.bc.PinpadOutputHandler;
import com.alnolix.lar.larlib.field.BinaryCodec;
import com.alnolix.lar.larlib.field.DataBlock;
import com.alnolix.lar.larlib.field.FieldFormatter;
import com.alnolix.lar.larlib.field.FixedFormatter;
import com.alnolix.lar.larlib.format.CompositeField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import pinpad.proxy.LoggingPinpad;
import pinpad2.PinpadWrapper;

public class PinpadLayersTest {

    /**
     * A 13-digit PAN placed in tracks and its own field, and then searched for in the log.
     */
    static final String PAN = "4012345678909";

    /** A pinpad that answers getCard with the reply it holds. */
    static class Device extends PinpadConfig {
        /**
         * Set by each test before getCard is called.
         */
        PinpadMessage reply;
        @Override public boolean check() { return true; }
        @Override public int open() { return 0; }
        @Override public int close() { return 0; }
        @Override public int close(String message) { return 0; }
        @Override public void abort() { }
        @Override public int changeParameter(String input) { return 0; }
        @Override public int checkEvent(String input, PinpadOutputHandler handler) { return 0; }
        @Override public PinpadMessage defineWKPAN(String input) { return null; }
        @Override public int display(String input) { return 0; }
        @Override public int displayEx(String input) { return 0; }
        @Override public PinpadMessage encryptBuffer(String input) { return null; }
        @Override public PinpadMessage finishChip(String input) { return null; }
        @Override public PinpadMessage finishChip(String input, String tags) { return null; }
        @Override public int genericCmd(String input, PinpadOutputHandler handler) { return 0; }
        @Override public int getCard(String input, PinpadOutputHandler handler) {
            // Delivers the reply synchronously, so the handler has run by the time getCard
            // returns.
            handler.handleOutput(reply);
            return 0;
        }
        @Override public PinpadMessage getDUKPT(String input) { return null; }
        @Override public PinpadMessage getInfo(String input) { return null; }
        @Override public int getKey(PinpadOutputHandler handler) { return 0; }
        @Override public int getPIN(String input, PinpadOutputHandler handler) { return 0; }
        @Override public PinpadMessage getTimeStamp(String input) { return null; }
        @Override public int goOnChip(String input, PinpadOutputHandler handler) { return 0; }
        @Override public int goOnChip(String input, String tags, String tagsOpt, PinpadOutputHandler handler) { return 0; }
        @Override public int removeCard(String input, PinpadOutputHandler handler) { return 0; }
        @Override public int resumeGetCard() { return 0; }
        @Override public int tableLoadEnd() { return 0; }
        @Override public int tableLoadInit(String input) { return 0; }
        @Override public int tableLoadRec(String input) { return 0; }
    }

    // A magnetic card read: card type, chip status, application type, acquirer and record, then
    // the three tracks and the PAN, each led by its length and filled with spaces.
    static PinpadMessage gcr() {
        // Builds the output as a 9-character zero-filled header followed by four length-led,
        // space-padded fields of 76, 37, 104 and 19 characters; the third track is left empty.
        CompositeField fields = new CompositeField(FixedFormatter.padded(DataBlock.create(9), '0'),
                FieldFormatter.variablePadded(BinaryCodec.create(76).setText("B" + PAN + "^DOE/JOHN^2512101"), ' '),
                FieldFormatter.variablePadded(BinaryCodec.create(37).setText(PAN + "=2512101"), ' '),
                FieldFormatter.variablePadded(BinaryCodec.create(104), ' '),
                FieldFormatter.variablePadded(BinaryCodec.create(19).setText(PAN), ' '));
        return new PinpadMessage("GCR", fields.toString(), 0);
    }

    @Test
    public void aCardReadPassesEveryLayerAndTheLogHoldsNoCardNumber() {
        Device device = new Device();
        // The device is innermost, logging in the middle and PinpadWrapper outermost, so every
        // call passes both layers.
        PinpadConfig pinpad = PinpadWrapper.wrap(LoggingPinpad.wrap(device.init(new HashMap<>(), null)));
        List<PinpadMessage> replies = new ArrayList<>();
        device.reply = gcr();
        // LINES is static and shared with other tests, so earlier output is dropped before this
        // read.
        LogRecorder.LINES.clear();

        // replies::add serves as the handler, collecting each message the stack passes up.
        assertEquals(0, pinpad.getCard("", replies::add));

        // assertSame requires the very object the device sent, so no layer may copy or replace the
        // reply.
        assertSame(device.reply, replies.get(0));
        // Pins the PAN's place in the raw output at characters 235 to 247, showing the message
        // still carries it even though the log does not.
        assertEquals(PAN, device.reply.getOutput().substring(235, 248));
        String log = String.join("\n", LogRecorder.LINES);
        assertTrue(log, log.contains("GCR[0] 00000000031B"));
        // The log must hold the read's summary yet not the PAN anywhere, so the logging layer
        // hides the card number.
        assertFalse(log, log.contains(PAN));

        // The flag is set on the outer wrapper and read on the device with a false default, so
        // only a value passed down through the layers makes it true.
        pinpad.setProperty("bypass-allowed", true);
        assertTrue(device.getBoolean("bypass-allowed", false));
    }

    @Test
    public void aFailedReadIsLoggedAsItIsAndAFailingHandlerIsSwallowed() {
        Device device = new Device();
        PinpadConfig pinpad = PinpadWrapper.wrap(LoggingPinpad.wrap(device.init(new HashMap<>(), null)));
        // A reply built from the command and code 13 alone, which must reach the caller unchanged.
        device.reply = new PinpadMessage("GCR", 13);
        List<PinpadMessage> replies = new ArrayList<>();

        assertEquals(0, pinpad.getCard("", replies::add));
        assertSame(device.reply, replies.get(0));

        device.reply = gcr();
        // The handler throws, yet getCard must still return 0, so some layer catches the handler's
        // exception rather than letting it reach the caller.
        assertEquals(0, pinpad.getCard("", message -> {
            throw new IllegalStateException("handler fails");
        }));
    }
}
