package debug;

import android.util.Log;

/**
 * Static log calls with a tag, written to the Android log.
 */
public final class Logger2 {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg, Throwable th) {
		Log.e(tag, msg, th);
	}
}
