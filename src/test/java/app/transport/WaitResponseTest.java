/*
 * Checks that WaitResponse.fromJson reads nextRequestWaitMillis whether the JSON holds it as a
 * number or as a quoted string, and that it throws IOException when the field is absent.
 */
package app.transport;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaitResponseTest {
  @Test
  public void readsTheWaitAsNumberOrStringAfterOtherFields() throws IOException {
    assertEquals(
        5000,
        WaitResponse.fromJson(new StringReader("{\"other\":[1],\"nextRequestWaitMillis\":\"5000\"}"))
            .getNextRequestWaitMillis());
    assertEquals(
        300,
        WaitResponse.fromJson(new StringReader("{\"nextRequestWaitMillis\":300}"))
            .getNextRequestWaitMillis());
  }

  @Test(expected = IOException.class)
  public void aResponseWithoutTheWaitIsRejected() throws IOException {
    WaitResponse.fromJson(new StringReader("{\"other\":1}"));
  }
}
