package flags2;

/**
 * Base of the typed flag readers; each subclass reads one value type from the flag preferences.
 */
public abstract class Flag<T> {
}
