/*
 * Holds only a listener contract for update outcomes; the manager has no state or behaviour.
 */
package com.pos.sdk.accessory;

public class PosSPUpdateManager {
	
	public PosSPUpdateManager() {
		
	}
	
	
	public interface EventListener {
		
		public void onSuccess(PosSPUpdateManager manager, int action, int errorCode);
		
		public void onError(PosSPUpdateManager manager, int action, int errorCode);
	}

}
