/*
 * Stores a typed, named flag value and adds each new instance to the shared FlagList from
 * FlagsManager, so creating a flag is enough to register it.
 */
package flags;

import com.google.android.gms.common.annotation.KeepForSdk;

@Deprecated
@KeepForSdk
public abstract class FlagValue<T> {
  public final int type;
  public final String name;
  public final T value;

  public FlagValue(int type, String name, T value) {
    this.type = type;
    this.name = name;
    this.value = value;
    // Registration runs in the base constructor, before any subclass constructor body finishes.
    FlagList flags = FlagsManager.getFlags();
    flags.addFlag(this);
  }

  /**
   * Only constructs a BooleanFlag; registration happens in the constructor chain.
   */
  @Deprecated
  @KeepForSdk
  public static BooleanFlag ofBoolean(int type, String name, Boolean defaultValue) {
    return new BooleanFlag(type, name, defaultValue);
  }

  @Deprecated
  public static class BooleanFlag extends FlagValue<Boolean> {
    public BooleanFlag(int type, String name, Boolean defaultValue) {
      super(type, name, defaultValue);
    }
  }
}
