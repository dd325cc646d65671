/*
 * Guards callers of PinpadCallbacks: each callback is forwarded to a delegate inside a try block
 * that catches every Throwable, Errors included, logs it at trace level and carries on. A null
 * delegate is replaced by noOpCallbacks, so no call through this wrapper fails for lack of one.
 */
package pinpad2;

import com.alnolix.lar.bc.PinpadCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafePinpadCallbacks implements PinpadCallbacks {

    public static final Logger logger = LoggerFactory.getLogger("PinpadCallbacks");

    /**
     * Used in place of a null delegate; onShowMenu still answers through result.setResult(0, 0),
     * and both int callbacks report 0.
     */
    public static final PinpadCallbacks noOpCallbacks = new PinpadCallbacks() {
        @Override public void onAbort() {}
        @Override public void onShowMenu(int titleId, String title, String[] choiceNames, MenuResult result) {
            result.setResult(0, 0);
        }
        @Override public int onShowMessage(int screenId, String msgStr) { return 0; }
        @Override public int onShowPinEntry(String message, long amount, int digits) { return 0; }
    };

    public final PinpadCallbacks delegate;

    public SafePinpadCallbacks(PinpadCallbacks delegate) {
        this.delegate = delegate == null ? noOpCallbacks : delegate;
    }

    public static PinpadCallbacks wrap(PinpadCallbacks callbacks) {
        return new SafePinpadCallbacks(callbacks);
    }

    @Override public void onAbort() {
        try {
            this.delegate.onAbort();
        } catch (Throwable t) { // NOSONAR
            logger.trace("Exception Ignored ", t);
        }
    }

    @Override public void onShowMenu(int titleId, String title, String[] choiceNames, MenuResult result) {
        try {
            // If the delegate throws before touching result, result is left unset.
            this.delegate.onShowMenu(titleId, title, choiceNames, result);
        } catch (Throwable t) { // NOSONAR
            logger.trace("Exception Ignored ", t);
        }
    }

    @Override public int onShowMessage(int screenId, String msgStr) {
        try {
            return this.delegate.onShowMessage(screenId, msgStr);
        } catch (Throwable t) { // NOSONAR
            logger.trace("Exception Ignored ", t);
        }
        // Only reached after the delegate threw; 0 matches what noOpCallbacks returns.
        return 0;
    }

    @Override public int onShowPinEntry(String message, long amount, int digits) {
        try {
            return this.delegate.onShowPinEntry(message, amount, digits);
        } catch (Throwable t) { // NOSONAR
            logger.trace("Exception Ignored ", t);
        }
        return 0;
    }

}
