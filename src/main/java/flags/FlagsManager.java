/*
 * Holds the single FlagsManager for the process, which is created in the static initializer. Its
 * FlagList collects registered flags and its FlagState tracks provider setup.
 */
package flags;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public final class FlagsManager {
  public static FlagsManager instance;
  public final FlagList flags = new FlagList();
  public final FlagState state = new FlagState();

  static {
    FlagsManager manager = new FlagsManager();
    synchronized (FlagsManager.class) {
      instance = manager;
    }
  }

  @KeepForSdk
  public static FlagList getFlags() {
    return getInstance().flags;
  }

  /**
   * Reads instance under the class lock, which is the same lock the static initializer holds when
   * it stores the instance.
   */
  public static FlagsManager getInstance() {
    synchronized (FlagsManager.class) {
      return instance;
    }
  }
}
