package pinpad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.IMarkerFactory;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.BasicMarkerFactory;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.helpers.NOPMDCAdapter;
import org.slf4j.spi.MDCAdapter;
import org.slf4j.spi.SLF4JServiceProvider;

/**
 * Logging for the tests: keeps what the pinpad's loggers (names starting "Pinpad") write, so a test
 * can read the log; every other logger writes nothing.
 */
public class LogRecorder extends LegacyAbstractLogger implements SLF4JServiceProvider {

    public static final List<String> LINES = Collections.synchronizedList(new ArrayList<>());

    public LogRecorder() {
    }

    public LogRecorder(String name) {
        this.name = name;
    }

    @Override public ILoggerFactory getLoggerFactory() { return LogRecorder::new; }
    @Override public IMarkerFactory getMarkerFactory() { return new BasicMarkerFactory(); }
    @Override public MDCAdapter getMDCAdapter() { return new NOPMDCAdapter(); }
    @Override public String getRequestedApiVersion() { return "2.0.99"; }
    @Override public void initialize() { }

    public boolean recorded() {
        return name != null && name.startsWith("Pinpad");
    }

    @Override public boolean isTraceEnabled() { return recorded(); }
    @Override public boolean isDebugEnabled() { return recorded(); }
    @Override public boolean isInfoEnabled() { return recorded(); }
    @Override public boolean isWarnEnabled() { return recorded(); }
    @Override public boolean isErrorEnabled() { return recorded(); }
    @Override protected String getFullyQualifiedCallerName() { return null; }

    @Override
    protected void handleNormalizedLoggingCall(Level level, Marker marker, String message, Object[] args, Throwable t) {
        LINES.add(MessageFormatter.basicArrayFormat(message, args));
    }
}
