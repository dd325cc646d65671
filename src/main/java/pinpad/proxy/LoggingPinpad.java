/*
 * Wraps a PinpadConfig so calls are traced through the "Pinpad" logger before and after they reach
 * the held delegate. Most methods log their input, call the delegate and log the returned status
 * or message. If the delegate throws, they log the Throwable and rethrow it, so callers see the
 * same failure. Every method that takes a PinpadOutputHandler passes the delegate a
 * MaskingOutputHandler around it, which also traces the results. encryptBuffer and getPIN log card
 * data as the value returned by CRYPTO.encrypt, while the delegate still receives the unchanged
 * input. setProperty and check are forwarded without tracing.
 */
package pinpad.proxy;

import com.alnolix.lar.bc.PinpadOutputHandler;

import app.crypto.SecureCipher;

import pinpad.PinpadConfig;
import pinpad.PinpadMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingPinpad extends PinpadConfig {

    /**
     * All output goes through trace calls, so nothing appears unless the trace level is enabled
     * for the "Pinpad" logger.
     */
    public static final Logger LOG = LoggerFactory.getLogger("Pinpad");
    /**
     * Fetched once when the class loads. It is used only to build the logged form of card data in
     * encryptBuffer and getPIN.
     */
    public static SecureCipher CRYPTO = SecureCipher.getInstance();

    /**
     * Every overridden call ends up here; the wrapper adds no state of its own.
     */
    public final PinpadConfig delegate;

    public LoggingPinpad(PinpadConfig delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the base type, so the wrapper can stand in wherever a PinpadConfig is expected.
     */
    public static PinpadConfig wrap(PinpadConfig delegate) {
        return new LoggingPinpad(delegate);
    }

    /**
     * The catch rethrows the same Throwable without a throws clause. This compiles because the try
     * body can only throw unchecked exceptions, so callers get exactly what the delegate threw,
     * after it has been logged.
     */
    @Override
    public int open() {
        LOG.trace("pp.open()");
        try {
            int status = delegate.open();
            LOG.trace("pp.open = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.open thrown ", t);
            throw t;
        }
    }

    /**
     * The delegate gets a MaskingOutputHandler, so each result it delivers is logged and then
     * passed on to outputHandler. The entry line logs the caller's own handler.
     */
    @Override
    public int removeCard(String input, PinpadOutputHandler outputHandler) {
        LOG.trace("pp.removeCard(input = [{}], outputHandler = [{}])",
                input, outputHandler);
        try {
            int status = delegate.removeCard(input, MaskingOutputHandler.wrap(outputHandler));
            LOG.trace("pp.removeCard = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.removeCard thrown ", t);
            throw t;
        }
    }

    @Override
    public int resumeGetCard() {
        LOG.trace("pp.resumeGetCard()");
        try {
            int status = delegate.resumeGetCard();
            LOG.trace("pp.resumeGetCard = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.resumeGetCard thrown ", t);
            throw t;
        }
    }

    /**
     * Not traced, so property changes and any exception from them do not show up in the log.
     */
    @Override
    public int setProperty(String name, Object value) {
        return delegate.setProperty(name, value);
    }

    @Override
    public int tableLoadEnd() {
        LOG.trace("pp.tableLoadEnd()");
        try {
            int status = delegate.tableLoadEnd();
            LOG.trace("pp.tableLoadEnd = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.tableLoadEnd thrown ", t);
            throw t;
        }
    }

    /**
     * The log labels tableData as "input", the same label the other single-argument methods use.
     */
    @Override
    public int tableLoadInit(String tableData) {
        LOG.trace("pp.tableLoadInit(input = [{}])", tableData);
        try {
            int status = delegate.tableLoadInit(tableData);
            LOG.trace("pp.tableLoadInit = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.tableLoadInit thrown ", t);
            throw t;
        }
    }

    @Override
    public int tableLoadRec(String tableRecord) {
        LOG.trace("pp.tableLoadRec(input = [{}])", tableRecord);
        try {
            int status = delegate.tableLoadRec(tableRecord);
            LOG.trace("pp.tableLoadRec = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.tableLoadRec thrown ", t);
            throw t;
        }
    }

    /**
     * Returns nothing, so the success line carries no value.
     */
    @Override
    public void abort() {
        LOG.trace("pp.abort()");
        try {
            delegate.abort();
            LOG.trace("pp.abort");
        } catch (Throwable t) {
            LOG.trace("pp.abort thrown ", t);
            throw t;
        }
    }

    @Override
    public int changeParameter(String parameters) {
        LOG.trace("pp.changeParameter(input = [{}])", parameters);
        try {
            int status = delegate.changeParameter(parameters);
            LOG.trace("pp.changeParameter = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.changeParameter thrown ", t);
            throw t;
        }
    }

    /**
     * Forwarded without tracing, like setProperty.
     */
    @Override
    public boolean check() {
        return delegate.check();
    }

    @Override
    public int checkEvent(String input, PinpadOutputHandler outputHandler) {
        LOG.trace("pp.checkEvent(input = [{}], outputHandler = [{}])",
                input, outputHandler);
        try {
            int status = delegate.checkEvent(input, MaskingOutputHandler.wrap(outputHandler));
            LOG.trace("pp.checkEvent = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.checkEvent thrown ", t);
            throw t;
        }
    }

    /**
     * Both close overloads log their result as "pp.close =". Only the entry line shows which
     * overload ran.
     */
    @Override
    public int close() {
        LOG.trace("pp.close()");
        try {
            int status = delegate.close();
            LOG.trace("pp.close = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.close thrown ", t);
            throw t;
        }
    }

    @Override
    public int close(String input) {
        LOG.trace("pp.close(input = [{}])", input);
        try {
            int status = delegate.close(input);
            LOG.trace("pp.close = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.close thrown ", t);
            throw t;
        }
    }

    /**
     * The returned message is logged through an SLF4J placeholder, so it appears in its toString
     * form.
     */
    @Override
    public PinpadMessage defineWKPAN(String inputData) {
        LOG.trace("pp.defineWKPAN(input = [{}])", inputData);
        try {
            PinpadMessage message = delegate.defineWKPAN(inputData);
            LOG.trace("pp.defineWKPAN = {}", message);
            return message;
        } catch (Throwable t) {
            LOG.trace("pp.defineWKPAN thrown ", t);
            throw t;
        }
    }

    @Override
    public int display(String input) {
        LOG.trace("pp.display(input = [{}])", input);
        try {
            int status = delegate.display(input);
            LOG.trace("pp.display = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.display thrown ", t);
            throw t;
        }
    }

    @Override
    public int displayEx(String input) {
        LOG.trace("pp.displayEx(input = [{}])", input);
        try {
            int status = delegate.displayEx(input);
            LOG.trace("pp.displayEx = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.displayEx thrown ", t);
            throw t;
        }
    }

    /**
     * Only a block that starts with "1" is altered for the log. Characters 35 to 50 (16
     * characters) are taken, passed to CRYPTO.encrypt, and the result replaces them in the logged
     * copy. A block with any other first character is logged as given.
     */
    @Override
    public PinpadMessage encryptBuffer(String cleartextBlock) {
        String input = cleartextBlock;
        // Only the logged copy is masked; the delegate gets the original block
        if (input.startsWith("1")) {
            // A block that starts with "1" but is shorter than 51 characters makes substring throw
            // StringIndexOutOfBoundsException. That happens before anything is logged or sent to
            // the delegate.
            String trackData = input.substring(35, 51);
            String maskedTrackData = CRYPTO.encrypt(trackData, true);
            // String.replace changes every occurrence, so the same 16 characters are also replaced
            // if they appear elsewhere in the block.
            input = input.replace(trackData, maskedTrackData);
        }
        LOG.trace("pp.encryptBuffer(input = [{}])", input);
        try {
            PinpadMessage message = delegate.encryptBuffer(cleartextBlock);
            LOG.trace("pp.encryptBuffer = {}", message);
            return message;
        } catch (Throwable t) {
            LOG.trace("pp.encryptBuffer thrown ", t);
            throw t;
        }
    }

    @Override
    public PinpadMessage finishChip(String input) {
        LOG.trace("pp.finishChip(input = [{}])", input);
        try {
            PinpadMessage message = delegate.finishChip(input);
            LOG.trace("pp.finishChip = {}", message);
            return message;
        } catch (Throwable t) {
            LOG.trace("pp.finishChip thrown ", t);
            throw t;
        }
    }

    /**
     * Overload with a separate tags string; both arguments are logged as given.
     */
    @Override
    public PinpadMessage finishChip(String data, String tags) {
        LOG.trace("pp.finishChip(input = [{}], tags = [{}])", data, tags);
        try {
            PinpadMessage message = delegate.finishChip(data, tags);
            LOG.trace("pp.finishChip = {}", message);
            return message;
        } catch (Throwable t) {
            LOG.trace("pp.finishChip thrown ", t);
            throw t;
        }
    }

    /**
     * Same wrapping pattern as removeCard: the handler passed on is a MaskingOutputHandler around
     * outputHandler.
     */
    @Override
    public int genericCmd(String input, PinpadOutputHandler outputHandler) {
        LOG.trace("pp.genericCmd(input = [{}], outputHandler = [{}])",
                input, outputHandler);
        try {
            int status = delegate.genericCmd(input, MaskingOutputHandler.wrap(outputHandler));
            LOG.trace("pp.genericCmd = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.genericCmd thrown ", t);
            throw t;
        }
    }

    @Override
    public int getCard(String input, PinpadOutputHandler outputHandler) {
        LOG.trace("pp.getCard(input = [{}], outputHandler = [{}])",
                input, outputHandler);
        try {
            int status = delegate.getCard(input, MaskingOutputHandler.wrap(outputHandler));
            LOG.trace("pp.getCard = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.getCard thrown ", t);
            throw t;
        }
    }

    /**
     * The input and the returned message are logged without masking.
     */
    @Override
    public PinpadMessage getDUKPT(String input) {
        LOG.trace("pp.getDUKPT(input = [{}])", input);
        try {
            PinpadMessage message = delegate.getDUKPT(input);
            LOG.trace("pp.getDUKPT = {}", message);
            return message;
        } catch (Throwable t) {
            LOG.trace("pp.getDUKPT thrown ", t);
            throw t;
        }
    }

    @Override
    public PinpadMessage getInfo(String input) {
        LOG.trace("pp.getInfo(input = [{}])", input);
        try {
            PinpadMessage message = delegate.getInfo(input);
            LOG.trace("pp.getInfo = {}", message);
            return message;
        } catch (Throwable t) {
            LOG.trace("pp.getInfo thrown ", t);
            throw t;
        }
    }

    /**
     * The only argument is the handler, which is wrapped before it reaches the delegate.
     */
    @Override
    public int getKey(PinpadOutputHandler outputHandler) {
        LOG.trace("pp.getKey(outputHandler = [{}])", outputHandler);
        try {
            int status = delegate.getKey(MaskingOutputHandler.wrap(outputHandler));
            LOG.trace("pp.getKey = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.getKey thrown ", t);
            throw t;
        }
    }

    /**
     * The card number is read from the fixed field at characters 37 to 55 and trimmed. For
     * example, a 16-digit number padded with three spaces in that 19-character field becomes 16
     * characters. An input shorter than 56 characters throws before any logging or delegation.
     */
    @Override
    public int getPIN(String input, PinpadOutputHandler outputHandler) {
        // Mask the card number in the logged copy of the command
        String pan = input.substring(37, 56).trim();
        String maskedPan = CRYPTO.encrypt(pan, true);
        // Every occurrence of the number in the logged copy is replaced, while the delegate below
        // still receives input.
        String maskedPanInput = input.replace(pan, maskedPan);
        LOG.trace("pp.getPIN(input = [{}], outputHandler = [{}])",
                maskedPanInput, outputHandler);
        try {
            int status = delegate.getPIN(input, MaskingOutputHandler.wrap(outputHandler));
            LOG.trace("pp.getPIN = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.getPIN thrown ", t);
            throw t;
        }
    }

    @Override
    public PinpadMessage getTimeStamp(String input) {
        LOG.trace("pp.getTimeStamp(input = [{}])", input);
        try {
            PinpadMessage message = delegate.getTimeStamp(input);
            LOG.trace("pp.getTimeStamp = {}", message);
            return message;
        } catch (Throwable t) {
            LOG.trace("pp.getTimeStamp thrown ", t);
            throw t;
        }
    }

    /**
     * Single-string overload; the handler is wrapped the same way as in the four-argument form.
     */
    @Override
    public int goOnChip(String inputData, PinpadOutputHandler handler) {
        LOG.trace("pp.goOnChip(input = [{}], outputHandler = [{}])",
                inputData, handler);
        try {
            int status = delegate.goOnChip(inputData, MaskingOutputHandler.wrap(handler));
            LOG.trace("pp.goOnChip = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.goOnChip thrown ", t);
            throw t;
        }
    }

    /**
     * tags and tagsOpt are logged as given, and only the handler is wrapped.
     */
    @Override
    public int goOnChip(String data, String tags, String tagsOpt,
                                PinpadOutputHandler handler) {
        LOG.trace("pp.goOnChip(input = [{}], tags = [{}], tagsOpt = [{}], outputHandler = [{}])",
                data, tags, tagsOpt, handler);
        try {
            int status = delegate.goOnChip(data, tags, tagsOpt, MaskingOutputHandler.wrap(handler));
            LOG.trace("pp.goOnChip = {}", status);
            return status;
        } catch (Throwable t) {
            LOG.trace("pp.goOnChip thrown ", t);
            throw t;
        }
    }

}
