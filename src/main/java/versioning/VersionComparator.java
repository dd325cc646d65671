package versioning;

import java.util.Comparator;

/**
 * Orders dotted version names ("4.6.60") part by part, by the number each part starts with; a
 * missing part counts as 0, so "4.6" equals "4.6.0" and is below "4.6.60".
 */
public final class VersionComparator implements Comparator<String> {
    private static final VersionComparator INSTANCE = new VersionComparator();

    public static VersionComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(String first, String second) {
        String[] a = first == null ? new String[0] : first.split("\\.");
        String[] b = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Long.compare(number(a, i), number(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String digits = parts[index].replaceAll("^\\D*(\\d{0,18}).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
