package debug;

/**
 * Build flags; a release build logs no debug lines.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
}
