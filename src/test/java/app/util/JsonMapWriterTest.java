/*
 * Checks that appendMapAsJson adds to what the builder already holds, quotes string values, writes
 * null values as a bare null and separates the entries with commas.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class JsonMapWriterTest {
  @Test
  public void writesEntriesCommaSeparatedWithBareNulls() {
    HashMap<String, String> map = new HashMap<>();
    map.put("a", "1");
    map.put("b", null);
    StringBuilder builder = new StringBuilder("x=");

    JsonMapWriter.appendMapAsJson(builder, map);

    assertEquals("x={\"a\":\"1\",\"b\":null}", builder.toString());
  }
}
