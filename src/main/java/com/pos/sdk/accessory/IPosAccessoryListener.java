package com.pos.sdk.accessory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Events of the accessory service: info, error and the reply to a raw command.
 */
public interface IPosAccessoryListener extends IInterface {

	public static final String DESCRIPTOR = "com.pos.sdk.accessory.IPosAccessoryListener";

	public void onInfo(int mode, int id);

	public void onError(int what, int arg);

	public void onRawCmdRet(byte[] data);

	public static abstract class ListenerStub extends Binder implements IPosAccessoryListener {

		public ListenerStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
