/*
 * Holds a pending-intent flag value as a plain int constant.
 */
package transport.ipc;

public final class PendingIntentFlags {
  /** Value of PendingIntent.FLAG_IMMUTABLE. */
  public static final int IMMUTABLE_FLAG = 67108864;
}
