/*
 * Drives the Rede SDK's Mifare connector against a terminal whose contactless field holds a Mifare
 * Classic card. RedeSdkCaller starts the SDK on that terminal and turns each callback-based
 * connector call into a returned MifareResult, so steps can be written in order. The session test
 * detects the card, opens sector 2 with key B, and then writes, reads and changes values, checking
 * the card's own blocks; the other tests cover a wrong key, an empty field and a reader that was
 * never bound.
 */
package rede.smartrede.iconnector.mifare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mibeza.posservice.ContactlessCard;
import example.RedeSdkCaller;
import example.Terminal;
import rede.smartrede.commons.contract.IConnectorMifare;
import rede.smartrede.commons.exception.MifareException;
import rede.smartrede.commons.mifare.MifareKeyType;
import rede.smartrede.commons.mifare.MifareResult;

@RunWith(RobolectricTestRunner.class)
public class MifareConnectorTest {
    /**
     * The serial number detectCards must report, byte for byte.
     */
    private static final byte[] UID = {4, 0x11, 0x22, 0x33};
    /**
     * Mifare Classic keys are six bytes; KEY_A and KEY_B differ, so using one in place of the
     * other fails.
     */
    private static final byte[] KEY_A = {(byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5};
    private static final byte[] KEY_B = {(byte) 0xB0, (byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) 0xB5};

    private RedeSdkCaller callerWithCard() throws Exception {
        Terminal terminal = Terminal.standard();
        ContactlessCard card = new ContactlessCard(ContactlessCard.TYPE_MIFARE_CLASSIC, UID, new byte[] {4, 8});
        // Gives sector 2 both keys; the session and wrong-key tests work in this sector.
        card.setKeys(2, KEY_A, KEY_B);
        // Block 9 is sector 2, block 1 with four blocks per sector (2 * 4 + 1), the block the
        // value calls below change.
        card.setValue(9, 100);
        // Placing the card in the shared field makes it visible to the Mifare service bound by the
        // terminal.
        terminal.field.card = card;
        return RedeSdkCaller.start(terminal);
    }

    private static MifareException error(MifareResult result) {
        // A Success result makes the cast throw, so the calling test fails.
        return ((MifareResult.Error) result).getException();
    }

    @Test
    public void cardSessionReadsWritesAndComputesValues() throws Exception {
        RedeSdkCaller caller = callerWithCard();
        IConnectorMifare mifare = caller.sdk.getTerminalFunctions().getConnectorMifare();
        ContactlessCard card = caller.terminal.field.card;

        // Detection comes first, as the later calls work on the detected card.
        MifareResult detected = caller.mifare(mifare::detectCards);
        assertArrayEquals(new Byte[] {4, 0x11, 0x22, 0x33},
                ((MifareResult.Success) detected).getCardInfo().getSerialNumber().toArray(new Byte[0]));
        // Key B opens sector 2; every block call after this depends on it.
        assertTrue(caller.mifare(cb -> mifare.authenticateSector(MifareKeyType.B, KEY_B, (byte) 2, cb)) instanceof MifareResult.Success);
        byte[] data = "block eight data".getBytes();
        // Sixteen bytes, one full block, written to sector 2 block 0, that is block 8.
        assertTrue(caller.mifare(cb -> mifare.writeBlock((byte) 2, (byte) 0, data, cb)) instanceof MifareResult.Success);
        assertArrayEquals(data, ((MifareResult.Success) caller.mifare(cb -> mifare.readBlock((byte) 2, (byte) 0, cb))).getData());
        // Block 9 goes from 100 to 125 and then, after the decrement, to 120.
        caller.mifare(cb -> mifare.incrementValue((byte) 2, (byte) 1, (byte) 25, cb));
        caller.mifare(cb -> mifare.decrementValue((byte) 2, (byte) 1, (byte) 5, cb));
        assertEquals(120, card.getValue(9));
        // Copies block 1 (value 120) to block 2 of the sector; the increment makes block 1 121,
        // and the restore copies block 2 back, so 120 shows the restore took effect.
        caller.mifare(cb -> mifare.backupBlock((byte) 2, (byte) 1, (byte) 2, cb));
        caller.mifare(cb -> mifare.incrementValue((byte) 2, (byte) 1, (byte) 1, cb));
        caller.mifare(cb -> mifare.restoreBlock((byte) 2, (byte) 2, (byte) 1, cb));
        assertEquals(120, card.getValue(9));
        assertTrue(caller.mifare(mifare::powerOff) instanceof MifareResult.Success);
        // After power off the sector is no longer open, so a read fails.
        assertEquals(MifareException.OPERATION_FAILED, error(caller.mifare(cb -> mifare.readBlock((byte) 2, (byte) 0, cb))));
    }

    @Test
    public void wrongKeyLeavesTheSectorClosed() throws Exception {
        RedeSdkCaller caller = callerWithCard();
        IConnectorMifare mifare = caller.sdk.getTerminalFunctions().getConnectorMifare();
        caller.mifare(mifare::detectCards);

        // KEY_B's bytes given as key A do not match the card's key A, so authentication fails.
        assertEquals(MifareException.READER_AUTHENTICATION_ERROR,
                error(caller.mifare(cb -> mifare.authenticateSector(MifareKeyType.A, KEY_B, (byte) 2, cb))));
        // The failed login leaves sector 2 closed, and a read gives the same authentication error.
        assertEquals(MifareException.READER_AUTHENTICATION_ERROR, error(caller.mifare(cb -> mifare.readBlock((byte) 2, (byte) 0, cb))));
    }

    @Test
    public void detectionWithoutCardTimesOut() throws Exception {
        // The standard terminal has no card in its field, so detection waits and times out.
        RedeSdkCaller caller = RedeSdkCaller.start(Terminal.standard());
        IConnectorMifare mifare = caller.sdk.getTerminalFunctions().getConnectorMifare();

        assertEquals(MifareException.TIMEOUT, error(caller.mifare(mifare::detectCards)));
    }

    @Test
    public void unboundReaderFails() throws Exception {
        // With no terminal nothing is bound for the reader, so even activation fails.
        RedeSdkCaller caller = RedeSdkCaller.start(null);
        IConnectorMifare mifare = caller.sdk.getTerminalFunctions().getConnectorMifare();

        assertEquals(MifareException.OPERATION_FAILED, error(caller.mifare(mifare::activateCard)));
    }
}
