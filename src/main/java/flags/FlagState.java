package flags;

import com.google.android.gms.flags.zzc;

public final class FlagState {
  public boolean initialized = false;

  public zzc provider = null;
}
