package app.settings;

/**
 * Base of a settings holder that can be switched on and off.
 */
public class BaseSettings {
    public boolean enabled;
}
