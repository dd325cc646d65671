/*
 * Calls function with input and, while shouldRetry supplies a non-null next input, calls it again
 * with that input, returning the last result; exceptions from function propagate at once.
 */
package retry;

import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.RetryStrategy;

public final class RetryHelper {

    public static <TInput, TResult, TException extends Throwable> TResult attemptWithRetry(int maxRetries, TInput input,
                                                Function<TInput, TResult, TException> function, RetryStrategy<TInput, TResult> isRetryNeeded) throws TException {

        if (maxRetries < 1) {
            return function.apply(input);
        }

        TResult result;
        TInput possibleNextInput;

        do {
            result = function.apply(input);
            possibleNextInput = isRetryNeeded.shouldRetry(input, result);
            if (possibleNextInput == null) {
                break;
            }

            input = possibleNextInput;
            // Example: maxRetries 3 with a strategy that never returns null gives three calls and
            // returns the third result; maxRetries 0 or 1 gives one call.
            maxRetries--;
        } while(maxRetries >= 1);

        return result;
    }
}
