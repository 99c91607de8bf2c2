/*
 * Turns an XML reply into a flat map from element name to text, using one shared
 * XmlPullParserFactory. Only elements found after a response or error start tag are collected, and
 * an error element also adds the entry error=1. Parsing stops at the first closing response or
 * error tag. Nesting is flattened, so a repeated name keeps only its last text.
 */
package app.weldefen.net;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ResponseParser {
    /**
     * Created once and shared by every instance, so settings made on it affect all parsers made
     * later.
     */
    public static final XmlPullParserFactory parserFactory;

    static {
        try {
            parserFactory = XmlPullParserFactory.newInstance();
        } catch (Throwable error) {
            // Any failure in this static block reaches callers as an ExceptionInInitializerError
            // on first use of the class.
            throw sneakyThrow(error);
        }
    }

    public ResponseParser() {
        parserFactory.setNamespaceAware(false);
    }

    public final Map<String, String> parse(String response) throws IOException, XmlPullParserException {
        int eventType;
        HashMap<String, String> result;
        String currentTag;
        boolean hasData;
        String text;
        XmlPullParser parser = parserFactory.newPullParser();
        // LinkedHashMap keeps keys in first-seen order.
        result = new LinkedHashMap<>();
        parser.setInput(new StringReader(response));
        eventType = parser.getEventType();
        currentTag = "";
        // Only elements inside <response> or <error> are collected
        hasData = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType != XmlPullParser.START_TAG) {
                if (eventType != XmlPullParser.END_TAG) {
                    // Text is kept only while inside a collected element; for example, response
                    // containing SignalIcon with text 3 yields {SignalIcon=3}.
                    if (eventType == XmlPullParser.TEXT && !currentTag.isEmpty()) {
                        text = parser.getText();
                        Intrinsics.checkNotNullExpressionValue(text, "xml_parser.getText()");
                        result.put(currentTag, text);
                    }
                } else {
                    // A closing wrapper ends parsing, so anything after it is ignored.
                    if ("response".equals(parser.getName()) || "error".equals(parser.getName())) break;

                    // Cleared so text that follows a closing tag is not stored under that tag.
                    currentTag = "";
                }
            } else {
                if (!"response".equals(parser.getName())) {
                    if ("error".equals(parser.getName())) {
                        // error both marks the result and enables collection; error containing
                        // code 100 yields {error=1, code=100}.
                        result.put("error", "1");
                        hasData = true;
                    } else if (hasData) {
                        currentTag = parser.getName();
                        Intrinsics.checkNotNullExpressionValue(currentTag, "xml_parser.getName()");
                    }
                } else
                    hasData = true;
            }
            // Malformed XML makes next() throw XmlPullParserException, which reaches the caller.
            eventType = parser.next();
        }

        return result;
    }

    // Rethrows the given throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape undeclared; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
