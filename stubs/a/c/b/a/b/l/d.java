/* Stand-in for the ads SDK, which no registry here serves: only the members this app calls. No ad is fetched and no network is used. */
package a.c.b.a.b.l;

import android.util.Log;

/** The SDK's log and argument checks; log lines go to android.util.Log. */
public final class d {
    private static final String TAG = "Ads";

    public static void g2(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void k2(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void p2(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void C2(String message) {
        Log.i(TAG, message);
    }

    public static void u2(String message) {
        Log.d(TAG, message);
    }

    /** Throws NullPointerException with the message when the value is null. */
    public static <T> T D0(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
