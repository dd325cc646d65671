/*
 * Wraps PinpadCallbacks so each callback is traced through the "PinpadCallbacks" logger. It logs
 * the arguments before the call and the status afterward, or just the callback name for void ones.
 * A Throwable is logged and then rethrown unchanged. No argument is masked here, so values such as
 * the amount passed to onShowPinEntry appear in the trace as given.
 */
package pinpad.proxy;

import com.alnolix.lar.bc.PinpadCallbacks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingPinpadCallbacks implements PinpadCallbacks {

    public static final Logger LOG = LoggerFactory.getLogger("PinpadCallbacks");

    public final PinpadCallbacks delegate;

    public LoggingPinpadCallbacks(PinpadCallbacks delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the interface type, so the wrapper can replace the original wherever callbacks are
     * registered.
     */
    public static PinpadCallbacks wrap(PinpadCallbacks delegate) {
        return new LoggingPinpadCallbacks(delegate);
    }

    @Override
    public void onAbort() {
        LOG.trace("callbacks.onAbort()");
        try {
            delegate.onAbort();
            LOG.trace("callbacks.onAbort");
        } catch (Throwable t) {
            LOG.trace("callbacks.onAbort thrown ", t);
            throw t;
        }
    }

    /**
     * The menuResult object is passed through unchanged, so the delegate reports the selection to
     * the same object the caller supplied.
     */
    @Override
    public void onShowMenu(int titleId, String titleParameter,
                           String[] items, MenuResult menuResult) {
        LOG.trace("callbacks.onShowMenu(titleId = [{}], titleParameter = [{}], items = [{}]), menuResult = [{}])",
                titleId, titleParameter, items, menuResult);
        try {
            delegate.onShowMenu(titleId, titleParameter, items, menuResult);
            LOG.trace("callbacks.onShowMenu");
        } catch (Throwable t) {
            LOG.trace("callbacks.onShowMenu thrown ", t);
            throw t;
        }
    }

    /**
     * The delegate's status is returned unchanged after it is logged.
     */
    @Override
    public int onShowMessage(int messageId, String parameter) {
        LOG.trace("callbacks.onShowMessage(messageId = [{}], parameter = [{}])",
                messageId, parameter);
        try {
            int status = delegate.onShowMessage(messageId, parameter);
            LOG.trace("callbacks.onShowMessage = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("callbacks.onShowMessage thrown ", t);
            throw t;
        }
    }

    /**
     * numDigits and amount are forwarded exactly as received.
     */
    @Override
    public int onShowPinEntry(String message, long amount, int numDigits) {
        LOG.trace("callbacks.onShowPinEntry(message = [{}], amount = [{}], numDigits = [{}])",
                message, amount, numDigits);
        try {
            int status = delegate.onShowPinEntry(message, amount, numDigits);
            LOG.trace("callbacks.onShowPinEntry = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("callbacks.onShowPinEntry thrown ", t);
            throw t;
        }
    }

}
