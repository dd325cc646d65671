/*
 * Checks the pinpad that the provider returns once the build's manufacturer is set: opening and
 * closing, device info, table loading, card reading, chip processing and PIN entry, host answers,
 * card removal, encryption with stored keys, direct chip commands and abort. The commands run over
 * a pinpad library that is registered when the content provider starts and backed by a PayTerminal
 * given to the kernel, whose card, typed PIN and keys each test sets. setUp clears static
 * singletons so every test starts with a new pinpad. Asynchronous results arrive through the
 * callback into a queue that next() drains while running the main looper, and the events the user
 * would see are logged by the callbacks and awaited by shown(). The last test calls the library's
 * functions directly.
 */
package br.com.calnolio.selvetix.hal.sunmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import br.com.calnolio.selvetix.hal.api.bc.Pinpad;
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks;
import br.com.calnolio.selvetix.hal.api.bc.PinpadResult;
import br.com.calnolio.selvetix.hal.api.bc.PinpadResultCallback;
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider;
import br.com.calnolio.selvetix.hal.sunmi.pinpad.CustomPed;
import br.com.calnolio.selvetix.hal.sunmi.pinpad.InterfaceUsuario;
import br.com.calnolio.selvetix.hal.sunmi.pinpad.SunMiPinpad;
import br.com.calnolio.selvetix.hal.sunmi.provider.SunmiDeviceProvider;
import br.com.calnolio.selvetix.hal.sunmi.tasks.TaskSendReceive;
import br.com.talrezo.sunmi.bibliotecapinpad.AcessoFuncoesPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.GestaoBibliotecaPinpad;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.CodigosRetorno;
import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfoEx;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGetInfoEx;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;
import br.com.talrezo.sunmi.ppcomp.Content;
import br.com.talrezo.sunmi.ppcomp.UI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import codec.tlv.ByteUtils;
import sunmi.paylib.PayTerminal;
import sunmi.paylib.PaymentCard;
import sunmi.paylib.SunmiPayKernel;

/** The pinpad of a Sunmi-style terminal: its command set over the device's pinpad library. */
@RunWith(RobolectricTestRunner.class)
public class SunmiPinpadTest {
    /**
     * The card's application and the table record share this AID, so the card is accepted.
     */
    private static final String AID = "A0000000041010";
    /**
     * Loaded as the table version and sent in GCR; getTimeStamp("01") returns it.
     */
    private static final String VERSION = "0000000123";
    /** Acquirer 01, no AID list, contactless not allowed. */
    private static final String GCR = "0199000000001000261216130000" + VERSION + "000";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * params carries the context and the keymap, properties the layout info, and both go to
     * getPinpad in that order.
     */
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, Object> properties = new HashMap<>();
    /**
     * Synchronized because the callbacks add from other threads while the test thread reads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * Of type Object because the last test puts the library's return codes and outputs in the same
     * queue; next() casts to whatever each caller expects.
     */
    private final PinpadResultCallback callback = results::add;
    private PayTerminal terminal;
    private PaymentCard card;

    private final PinpadCallbacks callbacks = new PinpadCallbacks() {
        @Override
        public int onShowPinEntry(String message, long amount, int digits) {
            // One entry per PIN step, with the digit count so far: "pin 1" to "pin 4" for a
            // four-digit PIN.
            events.add("pin " + digits);
            return 0;
        }

        @Override
        public void onShowMenu(int eventId, String title, MenuItem[] items, MenuResult menuResult) {
            // Reads the first two labels, so a menu must have at least two items; the answer given
            // here leads to the second label being chosen in the menu test.
            events.add("menu " + title + " " + items[0].getLabel() + "," + items[1].getLabel());
            menuResult.setResult(0, 1);
        }

        @Override
        public int onEvent(int eventId, String eventParam) {
            // Entries are the id, a space and the param, so an event with an empty param reads "10
            // ".
            events.add(eventId + " " + eventParam);
            return 0;
        }

        @Override
        public void onAbort() {
        }
    };

    @Before
    public void setUp() {
        // Set before the pinpad is fetched through AutoProvider.
        ShadowBuild.setManufacturer("SUNMI");
        // The application's start creates the provider, which registers the device's pinpad library.
        Robolectric.setupContentProvider(Content.class, "br.com.elnelin.sagres_mobile.ppcomp");
        // The pinpad, the send-and-receive task and the external-pinpad flag are static, so they
        // are reset to keep one test's open pinpad or state out of the next.
        ReflectionHelpers.setStaticField(SunMiPinpad.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(TaskSendReceive.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SunmiDeviceProvider.class, "mExternalPinpad", false);
        terminal = new PayTerminal();
        // This serial is what getInfo reports from character 80.
        terminal.sysParams.put("SN", "SN0042");
        SunmiPayKernel.setTerminal(terminal);
        // The last argument matches the PIN "1234" typed in the tests that succeed; "9999" is
        // refused.
        card = new PaymentCard(false, "5412345678901234", "CLIENTE TESTE", "301231", "1234");
        card.applications.add(new String[]{AID, "MASTERCARD"});
        params.put("KEY_CONTEXT", app);
    }

    private Pinpad pinpad() {
        try {
            return AutoProvider.INSTANCE.provider().getPinpad(params, properties, callbacks);
        } catch (android.os.RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /** The next result, while the main thread delivers the pinpad's notifications. */
    @SuppressWarnings("unchecked")
    private <T> T next() throws InterruptedException {
        // Up to 200 polls of 50 ms, about ten seconds; the looper runs before each poll so posted
        // notifications get through.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                // Run once more so anything posted along with the result is delivered before the
                // caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return (T) result;
            }
        }
        throw new AssertionError("no result");
    }

    /** Waits until the pinpad has shown the user the event. */
    private void shown(int event) {
        // Up to 200 tries of 20 ms; only events logged with an empty param match the id and a
        // space.
        for (int i = 0; i < 200 && !events.contains(event + " "); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(events.contains(event + " "));
    }

    private static String record(String aid, String label) {
        // The AID length in bytes takes two digits and the AID is padded to 32: A0000000041010 has
        // 14 hex digits, giving "07", then the AID, 18 spaces and the label.
        return "10101" + String.format("%02d%-32s", aid.length() / 2, aid) + label;
    }

    private Pinpad openWithTables(String... records) {
        Pinpad pinpad = pinpad();
        assertEquals(0, pinpad.open());
        // The acquirer "01" and the ten-digit version make twelve characters; "01" alone is
        // refused with 11.
        assertEquals(0, pinpad.tableLoadInit("01" + VERSION));
        // A two-digit record count, then each record after a three-digit length that counts those
        // three digits too: record(AID, "MASTERCARD") is 5 + 2 + 32 + 10 = 49 characters, so it is
        // sent as "052" and the record.
        StringBuilder rec = new StringBuilder(String.format("%02d", records.length));
        for (String r : records) {
            rec.append(String.format("%03d", r.length() + 3)).append(r);
        }
        assertEquals(0, pinpad.tableLoadRec(rec.toString()));
        assertEquals(0, pinpad.tableLoadEnd());
        return pinpad;
    }

    private Pinpad readChip() throws InterruptedException {
        Pinpad pinpad = openWithTables(record(AID, "MASTERCARD"));
        // The card is present before getCard, so it is read without waiting.
        terminal.paymentCard = card;
        assertEquals(0, pinpad.getCard(GCR, callback));
        assertEquals(0, this.<PinpadResult>next().getResultCode());
        return pinpad;
    }

    @Test
    public void openAndCloseBoundTheCommands() {
        Pinpad pinpad = pinpad();

        // A command before open gives 15, a second open gives 14, and after close commands give 15
        // again.
        assertEquals(15, pinpad.getInfo("00").getResultCode());
        assertEquals(0, pinpad.open());
        assertEquals(14, pinpad.open());
        assertEquals(0, pinpad.close());
        assertEquals(15, pinpad.getTimeStamp("01").getResultCode());
    }

    @Test
    public void getInfoNamesTheTerminal() {
        Pinpad pinpad = pinpad();
        pinpad.open();

        PinpadResult info = pinpad.getInfo("00");

        assertEquals(0, info.getResultCode());
        // The first 20-character field holds the name and the serial follows from character 80,
        // both padded.
        assertEquals("SUNMI", info.getOutput().substring(0, 20).trim());
        assertEquals("SN0042", info.getOutput().substring(80).trim());
    }

    @Test
    public void loadedTablesGiveTheirTimestamp() throws InterruptedException {
        Pinpad pinpad = openWithTables(record(AID, "MASTERCARD"));

        assertEquals(VERSION, pinpad.getTimeStamp("01").getOutput());
        // Another index returns ten zeros.
        assertEquals("0000000000", pinpad.getTimeStamp("02").getOutput());
        // Loading the tables raised the UPDATING_TABLES event.
        shown(PinpadCallbacks.UPDATING_TABLES);
    }

    @Test
    public void inputOfTheWrongLengthIsRefused() {
        Pinpad pinpad = openWithTables();

        assertEquals(11, pinpad.tableLoadInit("01"));
    }

    @Test
    public void changeParameterIsItsOwnCommand() {
        Pinpad pinpad = openWithTables();

        // the stand-in's pinpad has no CNG and says so; as a chip-direct command the input would be misread
        assertEquals(18, pinpad.changeParameter("00"));
    }

    @Test
    public void getCardWaitsForTheChipCard() throws InterruptedException {
        Pinpad pinpad = openWithTables(record(AID, "MASTERCARD"));

        // getCard returns 0 before any card is present; the card is put in only after the prompt
        // is shown, and then the read completes.
        assertEquals(0, pinpad.getCard(GCR, callback));
        shown(PinpadCallbacks.INSERT_SWIPE_CARD);
        terminal.paymentCard = card;
        PinpadResult result = next();

        assertEquals(0, result.getResultCode());
        // The result has a fixed layout: "03" at the start, the PAN-based data from character 89
        // and the application label from 256.
        assertEquals("03", result.getOutput().substring(0, 2));
        assertEquals("5412345678901234=3012201", result.getOutput().substring(89, 126).trim());
        assertEquals("MASTERCARD", result.getOutput().substring(256, 272).trim());
    }

    @Test
    public void contactlessCardNeedsContactlessAllowed() throws InterruptedException {
        Pinpad pinpad = openWithTables(record(AID, "MASTERCARD"));
        PaymentCard tapped = new PaymentCard(true, "4000000000000002", "CLIENTE", "291130", null);
        tapped.applications.add(new String[]{AID, "CREDITO"});
        terminal.paymentCard = tapped;

        // GCR has 41 characters; this keeps the first 40 and ends with 1 instead of 0, the only
        // change, and the tapped card is then read with "06" at the start.
        pinpad.getCard(GCR.substring(0, 40) + "1", callback);
        PinpadResult result = next();

        assertEquals("06", result.getOutput().substring(0, 2));
    }

    @Test
    public void cardWithoutApplicationInTheTablesIsRefused() throws InterruptedException {
        // The tables hold only another AID, so the card's application is not found and the result
        // is 70.
        Pinpad pinpad = openWithTables(record("A0000000031010", "VISA"));
        terminal.paymentCard = card;

        pinpad.getCard(GCR, callback);

        assertEquals(70, this.<PinpadResult>next().getResultCode());
    }

    @Test
    public void customerChoosesAmongTheCardsApplications() throws InterruptedException {
        card.applications.add(new String[]{"A0000000043060", "MAESTRO"});
        // The card has two applications and both are in the tables, so the customer is shown a
        // menu.
        Pinpad pinpad = openWithTables(record(AID, "MASTERCARD"), record("A0000000043060", "MAESTRO"));
        terminal.paymentCard = card;

        pinpad.getCard(GCR, callback);
        PinpadResult result = next();

        // The menu was the last event, titled SELECIONE with both labels in table order.
        assertEquals("menu SELECIONE: MASTERCARD,MAESTRO", events.get(events.size() - 1));
        assertEquals("MAESTRO", result.getOutput().substring(256, 272).trim());
    }

    @Test
    public void goOnChipTakesThePinOnTheScreen() throws InterruptedException {
        // The layout info names a platform layout by its id, and the keymap is added to params;
        // with both set, the PIN is taken on a screen of its own.
        properties.put("LAYOUT_INFO", "{\"layout\": " + android.R.layout.simple_list_item_1 + "}");
        params.put("KEY_SUNMI_KEYMAP", "0123456789");
        Pinpad pinpad = readChip();
        terminal.pinTyped = "1234";
        // Cleared so that only the events of goOnChip are compared.
        events.clear();

        assertEquals(0, pinpad.goOnChip("000000001000000000000000" + "1" + "01" + "0".repeat(32), callback));
        PinpadResult result = next();

        assertEquals(0, result.getResultCode());
        assertEquals("201", result.getOutput().substring(0, 3));
        // The amount from the first twelve digits of the input comes back after 9F0206, and the
        // card's PAN after 5A08.
        assertTrue(result.getOutput().contains("9F0206000000001000" + "5A08" + "5412345678901234"));
        // Event 15 with param 3 comes first, then one step per digit typed, then event 10 with an
        // empty param.
        assertEquals(Arrays.asList("15 3", "pin 1", "pin 2", "pin 3", "pin 4", "10 "), events);
        // The PIN screen is an activity started from the application.
        assertEquals(CustomPed.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPinIsRefused() throws InterruptedException {
        Pinpad pinpad = readChip();
        terminal.pinTyped = "9999";

        pinpad.goOnChip("000000001000000000000000" + "1" + "01" + "0".repeat(32), callback);

        // A PIN different from the card's gives 42, and the WRONG_PIN_S event is shown too.
        assertEquals(42, this.<PinpadResult>next().getResultCode());
        shown(PinpadCallbacks.WRONG_PIN_S);
    }

    @Test
    public void finishChipFollowsTheHostAnswer() throws InterruptedException {
        Pinpad pinpad = readChip();
        // finishChip before goOnChip gives 10; after a completed goOnChip the same call succeeds.
        assertEquals(10, pinpad.finishChip("0000").getResultCode());
        terminal.pinTyped = "1234";
        pinpad.goOnChip("000000001000000000000000" + "1" + "01" + "0".repeat(32), callback);
        next();

        PinpadResult result = pinpad.finishChip("0000");

        assertEquals(0, result.getResultCode());
        // The same approved output that the Bluetooth session returns.
        assertEquals("0" + "004" + "8A023030", result.getOutput());
    }

    @Test
    public void removeCardWaitsUntilTheCardIsTaken() throws InterruptedException {
        Pinpad pinpad = readChip();

        // removeCard returns 0 at once and completes only after the card is taken out.
        assertEquals(0, pinpad.removeCard("RETIRE O CARTAO", callback));
        shown(PinpadCallbacks.REMOVE_CARD);
        terminal.paymentCard = null;

        assertEquals(0, this.<PinpadResult>next().getResultCode());
    }

    @Test
    public void encryptBufferUsesTheKeyAtItsIndex() throws Exception {
        byte[] key = ByteUtils.hexToBytes("0123456789ABCDEFFEDCBA9876543210");
        // Only index 3 holds a key.
        terminal.keys.put(3, key);
        Pinpad pinpad = pinpad();
        pinpad.open();
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        // The 24-byte key is the 16-byte key followed by its first 8 bytes, so the expected result
        // is the 16-byte key used as triple DES.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ByteUtils.hexToBytes(
                "0123456789ABCDEFFEDCBA98765432100123456789ABCDEF"), "DESede"));

        PinpadResult result = pinpad.encryptBuffer("103" + "1122334455667788");

        assertEquals(ByteUtils.bytesToHex(cipher.doFinal(ByteUtils.hexToBytes("1122334455667788"))), result.getOutput());
        // A prefix ending in 04 names an index with no key, and the result is 11.
        assertEquals(11, pinpad.encryptBuffer("104" + "1122334455667788").getResultCode());
    }

    @Test
    public void chipDirectSendsTheCardACommand() throws InterruptedException {
        Pinpad pinpad = readChip();

        // Selecting the card's own AID ends in 9000; the second select names an AID the card does
        // not hold and gives "0046A82".
        pinpad.chipDirect("0024" + "00A4040007" + AID, callback);
        PinpadResult selected = next();
        pinpad.chipDirect("0024" + "00A4040007A0000000031010", callback);

        assertTrue(selected.getOutput().endsWith("9000"));
        assertEquals("0046A82", this.<PinpadResult>next().getOutput());
    }

    @Test
    public void abortEndsTheWaitForACard() throws InterruptedException {
        Pinpad pinpad = openWithTables(record(AID, "MASTERCARD"));
        pinpad.getCard(GCR, callback);

        // Abort while the read waits for a card ends it with 13, the code CancellationException
        // maps to in the Bluetooth tests.
        pinpad.abort();

        assertEquals(13, this.<PinpadResult>next().getResultCode());
    }

    @Test
    public void withoutTheDeviceLibraryEveryCommandIsRefused() {
        // With no library implementation registered, open returns 10.
        GestaoBibliotecaPinpad.informaImplementacaoPPCompAndroid(null);

        assertEquals(10, pinpad().open());
    }

    @Test
    public void libraryFunctionsReadAndProcessACard() throws Exception {
        AcessoFuncoesPinpad funcoes = GestaoBibliotecaPinpad.obtemInstanciaAcessoFuncoesPinpad();
        UI.setInterface(InterfaceUsuario.getInstance());
        terminal.paymentCard = card;
        terminal.pinTyped = "1234";

        // The library's return codes and outputs go to the same queue that next() reads.
        funcoes.open(new br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen(), results::add);
        assertEquals(CodigosRetorno.OK, next());
        funcoes.tableLoad(new EntradaComandoTableLoad(1, VERSION, Collections.singletonList(record(AID, "MASTERCARD"))),
                results::add);
        assertEquals(CodigosRetorno.OK, next());
        funcoes.getInfoEx(new EntradaComandoGetInfoEx(EntradaComandoGetInfoEx.TipoInfo.INFO_VERSAO_TABELAS_EMV, 1),
                results::add);
        assertEquals(Collections.singletonList(VERSION), this.<SaidaComandoGetInfoEx>next()
                .obtemInformacoes(SaidaComandoGetInfoEx.VersaoTabelasEMV.class).obtemVersaoTabelasEMV());
        funcoes.getCard(new EntradaComandoGetCard.Builder(new Date()).informaIndiceAdquirente(1).informaValorTotal(1000)
                .informaTimestamp(VERSION).build(), results::add);
        SaidaComandoGetCard lido = next();
        assertEquals("5412345678901234", lido.obtemPan());
        funcoes.goOnChip(new EntradaComandoGoOnChip(1000, 0, ModoCriptografia.MK_WK_3DES, 1), results::add);
        // The card's PIN was typed, so the PIN is verified offline.
        assertEquals(SaidaComandoGoOnChip.ModoCapturaPIN.PIN_VERIFICADO_OFFLINE,
                this.<SaidaComandoGoOnChip>next().obtemModoCapturaPIN());
        funcoes.finishChip(new EntradaComandoFinishChip(EntradaComandoFinishChip.ResultadoComunicacaoAdquirente.TRANSACAO_APROVADA,
                "00"), results::add);
        assertTrue(this.<SaidaComandoFinishChip>next().transacaoAprovada());
        // close takes no callback, and nothing is awaited after it.
        funcoes.close(new EntradaComandoClose("BEM-VINDO"));
    }
}
