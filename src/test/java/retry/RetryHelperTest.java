/*
 * Tests RetryHelper.attemptWithRetry with a function that records each input and returns ten times
 * it. The strategy is given the last input and its result and returns the next input, or null to
 * stop; the maximum count caps the attempts.
 */
package retry;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RetryHelperTest {
  private final List<Integer> inputs = new ArrayList<>();

  private Integer timesTen(Integer input) {
    inputs.add(input);
    return input * 10;
  }

  @Test
  public void retriesWithTheStrategysNextInputUntilItStops() {
    // Traced: 1 gives 10, so 2; 2 gives 20, so 3; 3 gives 30 and the strategy returns null, so 30
    // is returned.
    int result =
        RetryHelper.attemptWithRetry(
            5, 1, this::timesTen, (input, value) -> value < 30 ? input + 1 : null);

    assertEquals(30, result);
    assertEquals(List.of(1, 2, 3), inputs);
  }

  @Test
  public void stopsAfterMaxRetriesWithTheLastResult() {
    // The strategy never stops, so the cap of 2 ends it: inputs 1 and 2, last result 20.
    int result = RetryHelper.attemptWithRetry(2, 1, this::timesTen, (input, value) -> input + 1);

    assertEquals(20, result);
    assertEquals(List.of(1, 2), inputs);
  }

  @Test
  public void belowOneRetryRunsOnceWithoutAskingTheStrategy() {
    // With 0 the input 4 runs once, giving 40; the strategy throws if it is consulted at all.
    int result =
        RetryHelper.<Integer, Integer, RuntimeException>attemptWithRetry(
            0,
            4,
            this::timesTen,
            (input, value) -> {
              throw new AssertionError("strategy asked");
            });

    assertEquals(40, result);
    assertEquals(List.of(4), inputs);
  }
}
