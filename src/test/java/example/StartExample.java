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

/**
 * The start command: starts MainActivity and, playing the Dart side, sends the method calls of
 * the JSON file named by -Dinput to their channels, printing each reply and each call the app
 * makes to Dart. Each call is {"channel": ..., "method": ..., "arguments": ...}; a JSON object
 * {"base64": ...} stands for a byte array (a Dart Uint8List).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws IOException {
        Map<String, Object> input;
        try (Reader reader = new FileReader(System.getProperty("input"))) {
            input = asMap(convert(new Gson().fromJson(reader, Object.class)));
        }
        DartSide dart = DartSide.start();
        System.out.println("started " + dart.activity.getClass().getName());
        for (Object item : (List<?>) input.get("calls")) {
            Map<String, Object> call = asMap(item);
            int before = dart.appCalls.size();
            DartSide.Reply reply = dart.call((String) call.get("channel"), (String) call.get("method"), call.get("arguments"));
            System.out.println(call.get("channel") + " " + call.get("method") + " -> " + reply);
            for (String appCall : dart.appCalls.subList(before, dart.appCalls.size())) {
                System.out.println("  app -> dart: " + appCall);
            }
        }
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
