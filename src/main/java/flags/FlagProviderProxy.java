package flags;

import android.os.IBinder;

import com.google.android.gms.flags.zzc;

import ipc.BaseBinderProxy;

public final class FlagProviderProxy extends BaseBinderProxy implements zzc {
  public FlagProviderProxy(IBinder remote) {
    super(remote, "com.google.android.gms.flags.IFlagProvider");
  }
}
