// Stand-in for the device's accessory service, registered in the system's service manager as
// "com.pos.service.accessory": it answers each query with the accessory information the device
// holds under that code.
package com.pos.service.accessory;

import android.os.IBinder;

import com.pos.sdk.accessory.IPosAccessory;

import java.util.HashMap;
import java.util.Map;

public class AccessoryService extends IPosAccessory.Stub {

	private final Map<Integer, String> info;

	/**
	 * @param info the device's accessory information by query code
	 */
	public AccessoryService(Map<Integer, String> info) {
		this.info = new HashMap<>(info);
	}

	/**
	 * Null for a code the device holds nothing under.
	 */
	@Override
	public String queryInfo(int code) {
		return info.get(code);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
