/*
 * A Robolectric test that feeds the pull parser XML whose terminal element is never closed and
 * reads until the parser throws. It wraps that error, with the parser, in an XmlParseException,
 * whose line number must match the parser's and whose message must give the text, position and
 * cause.
 */
package xmlparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class XmlParseExceptionTest {

    @Test
    public void exceptionTellsWhereTheParserStoodAndWhy() throws Exception {
        XmlPullParser xml = Xml.newPullParser();
        xml.setInput(new StringReader("<config>\n  <terminal id=\"1\">\n</config>"));
        XmlParseException error = null;
        try {
            while (xml.next() != XmlPullParser.END_DOCUMENT) {
            }
        } catch (XmlPullParserException e) {
            error = new XmlParseException("bad config", xml, e);
        }

        assertEquals(xml.getLineNumber(), error.lineNumber);
        // The mismatched closing config tag on the third line is where parsing fails.
        assertEquals(3, error.lineNumber);
        assertTrue(error.getMessage(), error.getMessage().startsWith("bad config (position:"));
        assertTrue(error.getMessage().contains("caused by: " + error.cause));
    }
}
