/*
 * Wraps a PinpadOutputHandler so delivering output never throws: a null delegate becomes NO_OP,
 * and any Throwable from the delegate's handleOutput is logged at trace level and ignored.
 * PinpadWrapper applies it to every handler it forwards.
 */
package pinpad2;

import com.alnolix.lar.bc.PinpadOutputHandler;

import pinpad.PinpadMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafePinpadOutputHandler implements PinpadOutputHandler {

    public static final Logger logger = LoggerFactory.getLogger("PinpadOutputHandler");

    public static final PinpadOutputHandler NO_OP = new PinpadOutputHandler() {
        @Override public void handleOutput(PinpadMessage message) {}
    };

    public final PinpadOutputHandler delegate;

    public SafePinpadOutputHandler(PinpadOutputHandler delegate) {
        this.delegate = delegate == null ? NO_OP : delegate;
    }

    /**
     * Always allocates a new wrapper, even when handler is already a SafePinpadOutputHandler.
     */
    public static PinpadOutputHandler wrap(PinpadOutputHandler handler) {
        return new SafePinpadOutputHandler(handler);
    }

    @Override public void handleOutput(PinpadMessage message) {
        try {
            this.delegate.handleOutput(message);
        } catch (Throwable t) { // NOSONAR
            logger.trace("Exception Ignored ", t);
        }
    }

}
