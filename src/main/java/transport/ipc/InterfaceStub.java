/*
 * Binder base for a service that checks the interface token on each user call before passing the
 * call to handleTransaction. Subclasses override handleTransaction; by default it reports every
 * code as unhandled.
 */
package transport.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {
	
	public InterfaceStub(String desc) {
		// Registering the descriptor makes getInterfaceDescriptor return it for the token check in
		// onTransact.
		this.attachInterface(this, desc);
	}

	@Override
	public final IBinder asBinder() {
		return this;
	}

	@Override
	public final boolean onTransact(
		int code, Parcel data, Parcel reply, int flags)
		throws RemoteException {
		// Codes above the last user call transaction are system transactions
		if (code > 16777215) {
			if (super.onTransact(code, data, reply, flags)) {
				return true;
			}
		} else {
			data.enforceInterface(getInterfaceDescriptor());
		}
		return handleTransaction(code, data, reply, flags);
	}
	
	public boolean handleTransaction (int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		return false;
	}
}
