package pinpad2;

import com.alnolix.lar.bc.PinpadOutputHandler;

import pinpad.PinpadConfig;
import pinpad.PinpadMessage;

/**
 * Forwards every call unchanged, except that handler arguments are wrapped in
 * SafePinpadOutputHandler. A null or throwing handler therefore never throws back into the
 * delegate.
 */
public class PinpadWrapper extends PinpadConfig {

    public final PinpadConfig delegate;

    /**
     * The delegate is not checked. A wrapper built with null throws NullPointerException on every
     * call.
     */
    public PinpadWrapper(PinpadConfig delegate) {
        this.delegate = delegate;
    }

    /**
     * A null config gives null rather than a wrapper, so callers still need their own null check.
     */
    public static PinpadConfig wrap(PinpadConfig config) {
        return config == null ? null : new PinpadWrapper(config);
    }

    @Override public int open() {
        return this.delegate.open();
    }

    @Override public int removeCard(String id, PinpadOutputHandler queryPinResponseHandler) {
        // Wrapping turns a null handler into the no-op handler, and the same holds for every
        // handler-taking method below.
        return this.delegate.removeCard(id, SafePinpadOutputHandler.wrap(queryPinResponseHandler));
    }

    @Override public int resumeGetCard() {
        return this.delegate.resumeGetCard();
    }

    @Override public int setProperty(String path, Object data) {
        return this.delegate.setProperty(path, data);
    }

    @Override public int tableLoadEnd() {
        return this.delegate.tableLoadEnd();
    }

    @Override public int tableLoadInit(String id) {
        return this.delegate.tableLoadInit(id);
    }

    @Override public int tableLoadRec(String id) {
        return this.delegate.tableLoadRec(id);
    }

    @Override public void abort() {
        this.delegate.abort();
    }

    @Override public int changeParameter(String id) {
        return this.delegate.changeParameter(id);
    }

    @Override public boolean check() {
        return this.delegate.check();
    }

    @Override public int checkEvent(String path, PinpadOutputHandler handler) {
        return this.delegate.checkEvent(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int close() {
        return this.delegate.close();
    }

    @Override public int close(String id) {
        return this.delegate.close(id);
    }

    @Override public PinpadMessage defineWKPAN(String id) {
        return this.delegate.defineWKPAN(id);
    }

    @Override public int display(String id) {
        return this.delegate.display(id);
    }

    @Override public int displayEx(String path) {
        return this.delegate.displayEx(path);
    }

    @Override public PinpadMessage encryptBuffer(String id) {
        return this.delegate.encryptBuffer(id);
    }

    @Override public PinpadMessage finishChip(String path) {
        return this.delegate.finishChip(path);
    }

    @Override public PinpadMessage finishChip(String path, String data) {
        return this.delegate.finishChip(path, data);
    }

    @Override public int genericCmd(String path, PinpadOutputHandler handler) {
        return this.delegate.genericCmd(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int getCard(String path, PinpadOutputHandler handler) {
        return this.delegate.getCard(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public PinpadMessage getDUKPT(String path) {
        return this.delegate.getDUKPT(path);
    }

    @Override public PinpadMessage getInfo(String id) {
        return this.delegate.getInfo(id);
    }

    @Override public int getKey(PinpadOutputHandler handler) {
        return this.delegate.getKey(SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int getPIN(String path, PinpadOutputHandler handler) {
        return this.delegate.getPIN(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public PinpadMessage getTimeStamp(String value) {
        return this.delegate.getTimeStamp(value);
    }

    @Override public int goOnChip(String path, PinpadOutputHandler handler) {
        return this.delegate.goOnChip(path, SafePinpadOutputHandler.wrap(handler));
    }

    @Override public int goOnChip(String path, String value, String arg1, PinpadOutputHandler handler) {
        return this.delegate.goOnChip(path, value, arg1, SafePinpadOutputHandler.wrap(handler));
    }
}
