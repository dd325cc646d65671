/*
 * Exception for XML parse errors that folds the parser position and a nested cause into its
 * message. It keeps the line and column, which stay -1 when no parser is given.
 */
package xmlparse;

import java.io.PrintStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlParseException extends Exception {

	public int lineNumber = -1;
	public int columnNumber = -1;
	public Throwable cause;

	public XmlParseException(String message) {
		super(message);
	}

	public XmlParseException(String message, XmlPullParser xml, Throwable th) {
		super((message == null ? "" : message + " ") + (xml == null ? "" : "(position:" + xml.getPositionDescription() + ") ") + (th != null ? "caused by: " + th : ""));
		if (xml != null) {
			this.lineNumber = xml.getLineNumber();
			this.columnNumber = xml.getColumnNumber();
		}
		this.cause = th;
	}

	@Override
	public void printStackTrace() {
		if (cause == null) {
			super.printStackTrace();
		} else {
			PrintStream err = System.err;
			// Holding the stream lock keeps the header line and the nested trace together when
			// other threads print to System.err.
			synchronized (err) {
				err.println(super.getMessage() + "; nested exception is:");
				cause.printStackTrace();
			}
		}
	}
}
