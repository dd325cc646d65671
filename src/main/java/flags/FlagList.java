/*
 * Keeps FlagValue objects in insertion order; each FlagValue constructor adds itself through
 * addFlag, and the ArrayList keeps duplicates.
 */
package flags;

import java.util.ArrayList;
import java.util.Collection;

public class FlagList {
  public final Collection<FlagValue> flags = new ArrayList();
  public final Collection<Object> listeners = new ArrayList();
  public final Collection<Object> callbacks = new ArrayList();

  public final void addFlag(FlagValue flag) {
    this.flags.add(flag);
  }
}
