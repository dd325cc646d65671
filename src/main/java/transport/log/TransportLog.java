/*
 * Builds log tags by adding the "TransportRuntime." prefix to a name, and writes debug, warning
 * and error entries to Android Log under those tags.
 */
package transport.log;

import android.util.Log;

/**
 * Util class encapsulated tag creating and formatting for logs.
 */
public final class TransportLog {

  /**
   * For example, tag("Net") returns "TransportRuntime.Net".
   */
  public static String tag(String name) {
    return "TransportRuntime." + name;
  }

  public static void verifyTag(String name, String format) {
    tag(name);
  }

  public static void format(String name, String format, Object obj) {
    tag(name);
    String.format(format, obj);
  }

  public static void formatVarargs(String name, String format, Object... args) {
    tag(name);
    String.format(format, args);
  }

  /**
   * The message is a String.format pattern filled with the single obj argument.
   */
  public static void d(String tag, String message, Object obj) {
    Log.d(tag(tag), String.format(message, obj));
  }

  public static void logError(String tag, String message, Throwable t) {
    Log.e(tag(tag), message, t);
  }

  public static void logWarning(String tag, String message, Object obj) {
    Log.w(tag(tag), String.format(message, obj));
  }
}
