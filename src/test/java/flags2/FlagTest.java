/*
 * Tests that each typed flag reader gets its value from the SharedPreferences file
 * "google_sdk_flags" that FlagPreferences hands out, and falls back to the given default
 * otherwise. setUp clears the static cache before each lookup, because Robolectric gives each test
 * a new application.
 */
package flags2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagTest {
  private SharedPreferences preferences;

  @Before
  public void setUp() throws Exception {
    FlagPreferences.cachedPreferences = null;
    preferences = FlagPreferences.getPreferences(RuntimeEnvironment.getApplication());
  }

  @Test
  public void readsEachFlagTypeFromTheFlagPreferences() {
    // Writes straight to the file by name, so the readers are shown to use that same file; commit
    // is synchronous, so the values are present before the reads below.
    RuntimeEnvironment.getApplication()
        .getSharedPreferences("google_sdk_flags", 0)
        .edit()
        .putBoolean("bool", true)
        .putInt("int", 7)
        .putLong("long", 9000000000L)
        .putString("string", "on")
        .commit();

    assertEquals(true, BooleanFlag.readFlag(preferences, "bool", false));
    assertEquals(Integer.valueOf(7), IntegerFlag.readFlag(preferences, "int", 0));
    assertEquals(Long.valueOf(9000000000L), LongFlag.readFlag(preferences, "long", 0L));
    assertEquals("on", StringFlag.readFlag(preferences, "string", "off"));
    // A key that was never written gives the default, here "off".
    assertEquals("off", StringFlag.readFlag(preferences, "missing", "off"));
  }

  @Test
  public void aValueOfAnotherTypeOrANullDefaultGivesTheDefault() {
    // A string under the boolean's key must not be read as a boolean; the reader gives its default
    // instead of failing.
    preferences.edit().putString("bool", "yes").commit();

    assertEquals(false, BooleanFlag.readFlag(preferences, "bool", false));
    // A null default is handed back as it is for a missing key.
    assertNull(IntegerFlag.readFlag(preferences, "missing", null));
  }
}
