/*
 * Implements zze on the client side of a Binder link by packing each call into a Parcel and
 * sending it to the remote interface whose descriptor string is passed to BinderProxy. Each method
 * gets a request parcel from newRequestParcel and writes its arguments in a fixed order. It then
 * sends them through transact with its own method code, reads the result from the reply and
 * recycles that reply.
 */
package flags;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.flags.zze;

import transport.ipc.BinderProxy;

public final class FlagProviderProxy extends BinderProxy implements zze {
  public FlagProviderProxy(IBinder remote) {
    super(remote, "com.google.android.gms.flags.IFlagProvider");
  }

  @Override
  public void init(IObjectWrapper context) throws RemoteException {
    Parcel data = newRequestParcel();
    // A null wrapper is sent as a null binder. Because init returns nothing, the reply is recycled
    // without being read.
    data.writeStrongBinder(context == null ? null : context.asBinder());
    transact(1, data).recycle();
  }

  @Override
  public boolean getBooleanFlagValue(String key, boolean defaultValue, int source)
      throws RemoteException {
    Parcel data = newRequestParcel();
    data.writeString(key);
    // The boolean is sent as the int 1 or 0. On the way back, any nonzero int in the reply is read
    // as true.
    data.writeInt(defaultValue ? 1 : 0);
    data.writeInt(source);
    Parcel reply = transact(2, data);
    boolean value = reply.readInt() != 0;
    reply.recycle();
    return value;
  }

  @Override
  public int getIntFlagValue(String key, int defaultValue, int source) throws RemoteException {
    Parcel data = newRequestParcel();
    data.writeString(key);
    data.writeInt(defaultValue);
    data.writeInt(source);
    Parcel reply = transact(3, data);
    int value = reply.readInt();
    reply.recycle();
    return value;
  }

  @Override
  public long getLongFlagValue(String key, long defaultValue, int source) throws RemoteException {
    Parcel data = newRequestParcel();
    data.writeString(key);
    // The default is written as a long, and the remote side reads arguments in the order they are
    // written here. Reordering these writes would make it read the wrong fields.
    data.writeLong(defaultValue);
    data.writeInt(source);
    Parcel reply = transact(4, data);
    long value = reply.readLong();
    reply.recycle();
    return value;
  }

  @Override
  public String getStringFlagValue(String key, String defaultValue, int source)
      throws RemoteException {
    Parcel data = newRequestParcel();
    data.writeString(key);
    data.writeString(defaultValue);
    data.writeInt(source);
    Parcel reply = transact(5, data);
    String value = reply.readString();
    reply.recycle();
    return value;
  }
}
