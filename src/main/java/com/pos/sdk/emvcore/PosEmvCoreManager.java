/*
 * Holds only a nested callback interface that reports error codes.
 */
package com.pos.sdk.emvcore;

public class PosEmvCoreManager {
	public interface EventListener {
		void onError(PosEmvCoreManager pe, int errCode , int paramErrCode);
	}

}
