package transport.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for client-side proxies for services using IPC. This class implements IInterface
 * and provides convenience functions to create Parcels with the correct interface token.
 */
public class BinderProxy implements IInterface {
  public final IBinder remote;
  public final String descriptor;

  public BinderProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  /**
   * Transact a call to the binder
   *
   * @param call the call id
   * @param data the data to send
   * @return the result Parcel.
   * @throws RemoteException if the transaction fails.
   */
  public final Parcel transact(int call, Parcel data) throws RemoteException {
    // The reply is handed to the caller, who must recycle it; it is recycled here only when a
    // runtime exception escapes.
    Parcel reply = Parcel.obtain();
    try {
      // Flags 0 makes this a blocking call rather than a one-way call, so the reply is filled
      // before it is read.
      remote.transact(call, data, reply, 0);
      // An exception written by the remote side is rethrown here as a runtime exception.
      reply.readException();
      return reply;
    } catch (RuntimeException e) {
      reply.recycle();
      throw e;
    } finally {
      // The request parcel is always recycled, so callers must not use it after this call.
      data.recycle();
    }
  }

  /** Creates a prepopulated parcel for sending a call over IPC */
  public final Parcel newRequestParcel() {
    Parcel parcel = Parcel.obtain();
    // The token must match the descriptor the stub enforces, or the remote side rejects the call.
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }
}
