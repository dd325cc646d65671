/*
 * Tests the plugin's method channel end to end. DartSide starts a Flutter engine with the plugin
 * over a Terminal of simulated device services and calls methods as Dart would, returning each
 * reply's kind, value and code. The tests cover device info, battery level, print jobs and
 * payment, reversal and reprint requests, and read the effects back from the terminal's printer
 * and payment app. Print calls answer before printing ends, so tests that read printed lines call
 * DartSide.settle first.
 */
package dorvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import example.DartSide;
import example.Terminal;
import io.flutter.embedding.engine.FlutterEngine;

@RunWith(RobolectricTestRunner.class)
public class DorveNexPluginTest {
    /**
     * Every call in these tests goes over this single channel name.
     */
    private static final String CHANNEL = "rede_helper/messages";
    /**
     * A small inline PNG used as bitmap job data; the expected print lines give its size as 8x4.
     */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAD0lEQVR4nGP4jwMwUE8CAK6yX6G1mTQiAAAAAElFTkSuQmCC");

    /**
     * Pairs alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> success(DartSide.Reply reply) {
        assertEquals(reply.toString(), "success", reply.kind);
        return (Map<String, Object>) reply.value;
    }

    @Test
    public void deviceInfoAndRedeDeviceComeFromTheSystemService() {
        DartSide dart = DartSide.start(Terminal.standard());

        Map<String, Object> info = success(dart.call(CHANNEL, "getDeviceInfo", null));

        assertEquals("L400SN0001", info.get("serialNumber"));
        assertEquals("358000000000029", info.get("imei"));
        assertEquals("8955000000000000001", info.get("simCardSerial"));
        assertEquals(true, info.get("isRedeDevice"));
        assertEquals(true, dart.call(CHANNEL, "isRedeDevice", null).value);
    }

    @Test
    public void aSecondStartInTheSameProcessLeavesTheSdkUninitialised() {
        // The first plugin's controller is destroyed before a second start in the same process,
        // and that second start is expected to leave the SDK uninitialised.
        DartSide.start(Terminal.standard()).controller.destroy();
        DartSide dart = DartSide.startAgain(Terminal.standard());

        Map<String, Object> info = success(dart.call(CHANNEL, "getDeviceInfo", null));

        // getDeviceInfo still succeeds, but only with an error entry.
        assertEquals("Rede SDK not initialized", info.get("error"));
        assertEquals(false, dart.call(CHANNEL, "isRedeDevice", null).value);
        // Reprint and print fail with different codes when the SDK is not initialised.
        assertEquals("REDE_PAYMENTS_NULL", dart.call(CHANNEL, "createReprintIntent", null).code);
        assertEquals("REDE_SDK_ERROR", dart.call(CHANNEL, "print",
                map("jobs", List.of(map("type", "blankLines", "lines", 1)))).code);
    }

    @Test
    public void batteryLevelIsTheStickyBroadcastsShare() {
        DartSide dart = DartSide.start(Terminal.standard());
        // Before any battery broadcast exists, the call fails with UNAVAILABLE.
        assertEquals("UNAVAILABLE", dart.call(CHANNEL, "getBatteryLevel", null).code);

        Terminal.standard().setBattery(45, 50);

        // A level of 45 out of 50 gives 45 * 100 / 50 = 90.0.
        assertEquals(90.0, dart.call(CHANNEL, "getBatteryLevel", null).value);
    }

    @Test
    public void printTestPrintsThreeAlignedLines() {
        Terminal terminal = Terminal.standard();
        DartSide dart = DartSide.start(terminal);

        assertEquals(true, dart.call(CHANNEL, "printTest", null).value);
        // The call returns before printing ends; settle lets the queued print work run before the
        // printer is read.
        DartSide.settle();

        // Three text lines followed by a feed of 4.
        assertEquals(4, terminal.printer.printed.size());
        assertTrue(terminal.printer.printed.get(0).startsWith("text [TESTE DIRETO SDK]"));
        assertEquals("feed 4", terminal.printer.printed.get(3));
        assertEquals(6, terminal.printer.speed);
    }

    @Test
    public void printSendsEachJobTypeToThePrinter() {
        Terminal terminal = Terminal.standard();
        DartSide dart = DartSide.start(terminal);
        // Nested textArray entries either name a type or default to text, next to top-level jobs;
        // a blankLines job with 0 lines and the unknown type are expected to print nothing.
        List<Object> jobs = List.of(
                map("type", "textArray", "data", List.of(
                        map("text", "Total", "attributes", map("align", 0, "textSize", 20.0, "font", "x")),
                        map("type", "qrCode", "content", "abc", "attributes", map("align", 1)),
                        map("type", "bitmap", "data", PNG),
                        map("type", "blankLines", "lines", 2))),
                map("type", "bitmap", "data", PNG, "attributes", map("key_attributes_align", 2)),
                map("type", "qrCode", "content", "pix", "align", 1, "size", 150),
                map("type", "blankLines", "lines", 0),
                map("type", "barCode", "content", "789", "align", 8, "width", 2, "height", 60, "showContent", true),
                map("type", "unknown"));

        assertEquals(true, dart.call(CHANNEL, "print", map("jobs", jobs)).value);
        DartSide.settle();

        // textSize 20.0 arrives as 20 and the font entry is dropped; the nested qrCode is printed
        // with align=0 and size=200 despite its align of 1; a barCode's align 8 becomes
        // symbology=8.
        assertEquals(Arrays.asList(
                "text [Total] [{key_attributes_align=1, key_attributes_textsize=20}]",
                "qrcode abc align=0 size=200",
                "bitmap 8x4", "feed 4",
                "feed 2",
                "bitmap 8x4 {key_attributes_align=2}",
                "qrcode pix align=1 size=150",
                "barcode 789 symbology=8 height=60 width=2 showText=true"), terminal.printer.printed);
    }

    @Test
    public void anEmptyJobListSucceedsWithoutPrinting() {
        Terminal terminal = Terminal.standard();
        DartSide dart = DartSide.start(terminal);

        // An empty job list and a null argument both succeed without printing.
        assertEquals(true, dart.call(CHANNEL, "print", map("jobs", Collections.emptyList())).value);
        assertEquals(true, dart.call(CHANNEL, "print", null).value);
        assertTrue(terminal.printer.printed.isEmpty());
    }

    @Test
    public void aPrinterOutOfPaperAnswersAnError() {
        Terminal terminal = Terminal.standard();
        DartSide dart = DartSide.start(terminal);
        // With no paper, printTest fails with PRINTER_ERROR, prints nothing and leaves the speed
        // at 0.
        terminal.printer.hasPaper = false;

        DartSide.Reply reply = dart.call(CHANNEL, "printTest", null);

        assertEquals("error: PRINTER_ERROR Printer is out of paper", reply.toString());
        assertTrue(terminal.printer.printed.isEmpty());
        assertEquals(0, terminal.printer.speed);
    }

    @Test
    public void withoutAnActivityPrintingAndPaymentsAreRefused() {
        DartSide.resetProcessState();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new DorveNexPlugin());
        final String[] codes = new String[2];
        // The engine has no activity attached, so both printing and payment are refused with
        // NO_ACTIVITY.
        engine.getDartExecutor().send(CHANNEL, new io.flutter.plugin.common.MethodCall("printTest", null), result(codes, 0));
        engine.getDartExecutor().send(CHANNEL, new io.flutter.plugin.common.MethodCall("createPaymentIntent", map("amount", 100)),
                result(codes, 1));

        assertEquals("[NO_ACTIVITY, NO_ACTIVITY]", Arrays.toString(codes));
    }

    /**
     * Writes "success", the error code or "notImplemented" into the given slot of codes.
     */
    private static io.flutter.plugin.common.MethodChannel.Result result(String[] codes, int index) {
        return new io.flutter.plugin.common.MethodChannel.Result() {
            @Override
            public void success(Object result) {
                codes[index] = "success";
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                codes[index] = errorCode;
            }

            @Override
            public void notImplemented() {
                codes[index] = "notImplemented";
            }
        };
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPaymentInInstalmentsIsAuthorisedWithItsReceipt() {
        DartSide dart = DartSide.start(Terminal.standard());

        Map<String, Object> payment = success(dart.call(CHANNEL, "createPaymentIntent",
                map("amount", 3000, "paymentType", "CREDITO_PARCELADO", "installments", 3)));

        assertEquals("AUTHORIZED", payment.get("status"));
        assertEquals(3000L, payment.get("amount"));
        assertEquals(3, payment.get("installments"));
        assertEquals("CREDITO_PARCELADO", payment.get("paymentType"));
        assertEquals("550000******7890", payment.get("cardNumber"));
        Map<String, Object> receipt = (Map<String, Object>) payment.get("receipt");
        assertEquals(payment.get("authorizationCode"), receipt.get("authorizationCode"));
        // 3000 split into 3 gives 1000 per installment, which the receipt reports as 10.0.
        assertEquals(10.0, receipt.get("installmentValue"));
        // Exactly one call to the payment app carries checkoutCallback.
        assertEquals(1, dart.appCalls.stream().filter(call -> call.contains("checkoutCallback")).count());
    }

    @Test
    public void eachPaymentTypeReachesThePaymentApp() {
        DartSide dart = DartSide.start(Terminal.standard());

        for (String type : new String[] {"CREDITO_A_VISTA", "CREDITO_PARCELADO_EMISSOR", "DEBITO", "VOUCHER", "PIX"}) {
            Map<String, Object> payment = success(dart.call(CHANNEL, "createPaymentIntent",
                    map("amount", 500, "paymentType", type, "installments", 2)));
            assertEquals(type, payment.get("paymentType"));
            // Only CREDITO_PARCELADO_EMISSOR keeps the 2 installments requested; every other type
            // comes back with 1.
            assertEquals(type.equals("CREDITO_PARCELADO_EMISSOR") ? 2 : 1, payment.get("installments"));
        }
    }

    @Test
    public void declinedCancelledAndInvalidPayments() {
        Terminal terminal = Terminal.standard();
        DartSide dart = DartSide.start(terminal);

        // An amount of 200000 is declined; cancelNext makes the next payment come back cancelled;
        // CREDITO_PARCELADO with no installments defaults to 1 and fails validation.
        assertEquals("DECLINED", success(dart.call(CHANNEL, "createPaymentIntent", map("amount", 200000))).get("status"));
        terminal.paymentApp.cancelNext = true;
        assertEquals("CANCELLED", success(dart.call(CHANNEL, "createPaymentIntent", map("amount", 100))).get("status"));
        assertEquals("error: PAYMENT_VALIDATION_ERROR Number of installments is not valid for the payment type: CREDITO_PARCELADO - 1",
                dart.call(CHANNEL, "createPaymentIntent", map("amount", 100, "paymentType", "CREDITO_PARCELADO")).toString());
    }

    @Test
    public void aReversalFindsThePaymentByItsAuthorisationCodeOnce() {
        DartSide dart = DartSide.start(Terminal.standard());
        Object code = success(dart.call(CHANNEL, "createPaymentIntent", map("amount", 700, "paymentType", "DEBITO")))
                .get("authorizationCode");

        Map<String, Object> reversal = success(dart.call(CHANNEL, "createReversalIntent", map("authCode", code)));
        assertEquals("AUTHORIZED", reversal.get("status"));
        assertEquals(700L, reversal.get("amount"));
        // A second reversal with the same code fails, and a blank code is rejected with an error.
        assertEquals("FAILED", success(dart.call(CHANNEL, "createReversalIntent", map("authCode", code))).get("status"));
        assertEquals("INVALID_AUTH_CODE", dart.call(CHANNEL, "createReversalIntent", map("authCode", " ")).code);
    }

    @Test
    public void aReprintReturnsTheLastPayment() {
        DartSide dart = DartSide.start(Terminal.standard());
        // Before any payment exists, reprint reports FAILED.
        assertEquals("FAILED", success(dart.call(CHANNEL, "createReprintIntent", null)).get("status"));
        Map<String, Object> payment = success(dart.call(CHANNEL, "createPaymentIntent", map("amount", 1234)));

        Map<String, Object> reprint = success(dart.call(CHANNEL, "createReprintIntent", null));

        assertEquals(payment.get("transactionId"), reprint.get("transactionId"));
        assertEquals(payment.get("authorizationCode"), reprint.get("authorizationCode"));
    }
}
