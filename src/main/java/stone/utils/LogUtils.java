/*
 * Routes log calls to Android's Log. The loge variants write errors only when
 * Stone.getEnvironment() is not PRODUCTION, so errors never reach the log in PRODUCTION. logw
 * writes a warning in every environment.
 */
package stone.utils;

import android.util.Log;

import stone.environment.Environment;

public class LogUtils {

	public static void loge(String tag, String message) {
		if (Stone.getEnvironment() != Environment.PRODUCTION) {
			Log.e(tag, message);
		}
	}

	public static void logdInternal(String tag, String message){
	}
	
	public static void logd(String tag, String message) {
		if (Stone.getEnvironment() == Environment.PRODUCTION) {
			//DO NOT LOG
		}
	}
	
	public static void logv(String tag, String message) {
		if (Stone.getEnvironment() == Environment.PRODUCTION) {
			//DO NOT LOG
		}

	}
	
	public static void loge(String tag, String message, Throwable e) {
		if (Stone.getEnvironment() != Environment.PRODUCTION) {
			Log.e(tag, message, e);
		}
	}
	
	public static void logeInternal(String tag, String message){
	}
	
	public static void logeInternal(String tag, String message, Throwable e){
	}

	public static void logvInternal(String tag, String message){
	}

	public static void logw(String tag, String message){
		Log.w(tag,message);
	}

}
