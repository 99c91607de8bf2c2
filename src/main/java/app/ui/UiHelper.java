/*
 * Checks that text is an IPv4 address, appends lines to a TextView used as a log, and asserts that
 * the caller is on the main thread; the three static helpers share no state.
 */
package app.ui;

import android.os.Looper;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Helpers shared by the screens and the ad code: address check, log lines and thread check.
 */
public final class UiHelper {
    /**
     * One octet is 250-255, 200-249, 100-199, or 0-99 with no leading zero, so "01" and "256" do
     * not match.
     */
    private static final String OCTET = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
    private static final Pattern IPV4 = Pattern.compile(OCTET + "(\\." + OCTET + "){3}");

    /**
     * Whether the text is a dotted IPv4 address, four numbers from 0 to 255.
     */
    public static boolean isIpAddress(String text) {
        return text != null && IPV4.matcher(text).matches();
    }

    /**
     * Appends the text to the view as a line of its own.
     */
    public static void appendLine(TextView view, String text) {
        // A separator is added only when the view already has text, so the first line has no
        // leading newline.
        if (view.length() > 0) {
            view.append("\n");
        }
        view.append(text);
    }

    /**
     * Throws IllegalStateException with the message when not called on the main thread.
     */
    public static void checkMainThread(String message) {
        // A thread without a looper gets null from myLooper, which never equals the main looper,
        // so it throws too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
