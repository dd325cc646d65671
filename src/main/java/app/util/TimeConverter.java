/*
 * Converts milliseconds to whole seconds by truncating division, keeping -1 as -1.
 */
package app.util;

public final class TimeConverter {
    public static int millisToSeconds(int timeMillis) {
        return timeMillis == -1 ? -1 : timeMillis / 1000;
    }
}
