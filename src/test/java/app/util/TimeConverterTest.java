/*
 * Checks that millisToSeconds truncates to whole seconds, so 1999 gives 1 and 999 gives 0, and
 * that it passes -1 through unchanged.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeConverterTest {
  @Test
  public void convertsMillisToWholeSecondsAndKeepsMinusOne() {
    assertEquals(1, TimeConverter.millisToSeconds(1999));
    assertEquals(0, TimeConverter.millisToSeconds(999));
    assertEquals(-1, TimeConverter.millisToSeconds(-1));
  }
}
