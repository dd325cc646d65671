/*
 * Forwards each overridden PinpadConfig call unchanged to a delegate, except that every
 * PinpadOutputHandler argument is first wrapped by SafePinpadOutputHandler.wrap. So a null handler
 * reaches the delegate as a no-op handler, and anything a handler throws while receiving output is
 * logged at trace level and swallowed inside the wrapper instead of propagating into the delegate.
 * Return values, including PinpadMessage results, and exceptions thrown by the delegate itself
 * pass straight through.
 */
package pinpad2;

import com.alnolix.lar.bc.PinpadOutputHandler;

import pinpad.PinpadConfig;
import pinpad.PinpadMessage;

public class PinpadWrapper extends PinpadConfig {

    /**
     * Target of every forwarded call; wrap never stores null here, but a direct new
     * PinpadWrapper(null) makes each call throw NullPointerException.
     */
    public final PinpadConfig delegate;

    public PinpadWrapper(PinpadConfig delegate) {
        this.delegate = delegate;
    }

    /**
     * A null config yields null instead of a wrapper, so callers can null-check the result just as
     * they would the input.
     */
    public static PinpadConfig wrap(PinpadConfig config) {
        return config == null ? null : new PinpadWrapper(config);
    }

    @Override public int open() {
        return this.delegate.open();
    }

    @Override public int removeCard(String input, PinpadOutputHandler handler) {
        // A new SafePinpadOutputHandler is made on each call, so the delegate gets a different
        // handler object than the caller passed, and a non-null one even for a null argument.
        return this.delegate.removeCard(input, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int resumeGetCard() {
        return this.delegate.resumeGetCard();
    }

    @Override public int setProperty(String name, Object value) {
        return this.delegate.setProperty(name, value);
    }

    @Override public int tableLoadEnd() {
        return this.delegate.tableLoadEnd();
    }

    @Override public int tableLoadInit(String input) {
        return this.delegate.tableLoadInit(input);
    }

    @Override public int tableLoadRec(String input) {
        return this.delegate.tableLoadRec(input);
    }

    @Override public void abort() {
        this.delegate.abort();
    }

    @Override public int changeParameter(String input) {
        return this.delegate.changeParameter(input);
    }

    @Override public boolean check() {
        return this.delegate.check();
    }

    @Override public int checkEvent(String input, PinpadOutputHandler handler) {
        return this.delegate.checkEvent(input, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int close() {
        return this.delegate.close();
    }

    @Override public int close(String message) {
        return this.delegate.close(message);
    }

    @Override public PinpadMessage defineWKPAN(String input) {
        return this.delegate.defineWKPAN(input);
    }

    @Override public int display(String input) {
        return this.delegate.display(input);
    }

    @Override public int displayEx(String input) {
        return this.delegate.displayEx(input);
    }

    @Override public PinpadMessage encryptBuffer(String input) {
        return this.delegate.encryptBuffer(input);
    }

    @Override public PinpadMessage finishChip(String input) {
        return this.delegate.finishChip(input);
    }

    @Override public PinpadMessage finishChip(String input, String tags) {
        return this.delegate.finishChip(input, tags);
    }

    @Override public int genericCmd(String input, PinpadOutputHandler handler) {
        return this.delegate.genericCmd(input, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int getCard(String input, PinpadOutputHandler handler) {
        return this.delegate.getCard(input, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public PinpadMessage getDUKPT(String input) {
        return this.delegate.getDUKPT(input);
    }

    @Override public PinpadMessage getInfo(String input) {
        return this.delegate.getInfo(input);
    }

    @Override public int getKey(PinpadOutputHandler handler) {
        // getKey takes no input string; only the handler is wrapped.
        return this.delegate.getKey(SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int getPIN(String input, PinpadOutputHandler handler) {
        return this.delegate.getPIN(input, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public PinpadMessage getTimeStamp(String input) {
        return this.delegate.getTimeStamp(input);
    }

    @Override public int goOnChip(String input, PinpadOutputHandler handler) {
        return this.delegate.goOnChip(input, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int goOnChip(String input, String tags, String tagsOpt, PinpadOutputHandler handler) {
        // Wraps the handler the same way as the shorter goOnChip overload; tags and tagsOpt pass
        // through unchanged.
        return this.delegate.goOnChip(input, tags, tagsOpt, SafePinpadOutputHandler.wrap(handler));
    }
}
