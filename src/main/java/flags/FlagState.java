/*
 * Holds whether initialization happened and the provider, starting false and null.
 */
package flags;

import com.google.android.gms.flags.zze;

public final class FlagState {
  public boolean initialized = false;

  public zze provider = null;
}
