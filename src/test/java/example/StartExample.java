package example;

import com.google.gson.Gson;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mibeza.systemservice.SystemService;
import paymentapp.PaymentApp;

/**
 * The start command: starts MainActivity and, playing the Dart side, sends the method calls of
 * the JSON file named by -Dinput to their channels, printing each reply and each call the app
 * makes to Dart, and what the terminal's printer printed. Each call is {"channel": ..., "method":
 * ..., "arguments": ...}, optionally with "paper": false (the printer runs out of paper) or
 * "cancel": true (the customer cancels in the payment app); a JSON object {"base64": ...} stands
 * for a byte array (a Dart Uint8List). The optional "terminal" object sets the terminal's stand-ins:
 * serialNumber, imeis, iccids, operator, card {number, holder, brand, limit}, store {name, cnpj,
 * terminal}, battery {level, scale}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws IOException {
        Map<String, Object> input;
        try (Reader reader = new FileReader(System.getProperty("input"))) {
            input = asMap(convert(new Gson().fromJson(reader, Object.class)));
        }
        Terminal terminal = terminal(input.get("terminal"));
        DartSide dart = terminal == null ? DartSide.start() : DartSide.start(terminal);
        System.out.println("started " + dart.activity.getClass().getName());
        for (Object item : (List<?>) input.get("calls")) {
            Map<String, Object> call = asMap(item);
            int before = dart.appCalls.size();
            int printedBefore = terminal == null ? 0 : terminal.printer.printed.size();
            if (terminal != null) {
                terminal.printer.hasPaper = !Boolean.FALSE.equals(call.get("paper"));
                terminal.paymentApp.cancelNext = Boolean.TRUE.equals(call.get("cancel"));
            }
            DartSide.Reply reply = dart.call((String) call.get("channel"), (String) call.get("method"), call.get("arguments"));
            DartSide.settle();
            System.out.println(call.get("channel") + " " + call.get("method") + " -> " + reply);
            for (String appCall : dart.appCalls.subList(before, dart.appCalls.size())) {
                System.out.println("  app -> dart: " + appCall);
            }
            if (terminal != null) {
                for (String line : terminal.printer.printed.subList(printedBefore, terminal.printer.printed.size())) {
                    System.out.println("  printed: " + line);
                }
            }
        }
    }

    private static Terminal terminal(Object value) {
        if (value == null) {
            return null;
        }
        Map<String, Object> config = asMap(value);
        Map<String, Object> card = asMap(config.get("card"));
        Map<String, Object> store = asMap(config.get("store"));
        Terminal terminal = new Terminal(
                new SystemService((String) config.get("serialNumber"), strings(config.get("imeis")),
                        strings(config.get("iccids")), (String) config.get("operator")),
                new PaymentApp((String) card.get("number"), (String) card.get("holder"), (String) card.get("brand"),
                        ((Number) card.get("limit")).longValue(), (String) store.get("name"), (String) store.get("cnpj"),
                        (String) store.get("terminal")));
        if (config.get("battery") != null) {
            Map<String, Object> battery = asMap(config.get("battery"));
            terminal.setBattery((Integer) battery.get("level"), (Integer) battery.get("scale"));
        }
        return terminal;
    }

    private static String[] strings(Object value) {
        return ((List<?>) value).toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    /** JSON values as Flutter's codec hands them over: whole numbers as Integer, bytes as byte[]. */
    static Object convert(Object value) {
        if (value instanceof Double) {
            double number = (Double) value;
            return number == Math.rint(number) && Math.abs(number) <= Integer.MAX_VALUE ? (Object) (int) number : value;
        } else if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(convert(element));
            }
            return list;
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && map.get("base64") instanceof String) {
                return Base64.getDecoder().decode((String) map.get("base64"));
            }
            Map<String, Object> converted = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                converted.put((String) entry.getKey(), convert(entry.getValue()));
            }
            return converted;
        }
        return value;
    }
}
