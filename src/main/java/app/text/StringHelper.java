/*
 * Groups stateless static helpers, most of which join strings with a StringBuilder whose starting
 * capacity the caller passes. Others log and build a RemoteException, read a binder from a Parcel,
 * or put an entry into a map after two d.D0 calls. The methods share no state and can be called in
 * any order.
 */
package app.text;

import a.c.b.a.b.l.d;
import a.c.b.a.e.a.a12;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {
    /**
     * String.valueOf turns a null text into "null", so null gives 4 plus offset; for ("abc", 2)
     * the result is 5.
     */
    public static int lengthWithOffset(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

    /**
     * The message and cause go only to d.g2; the returned exception carries neither, and the
     * caller must throw it.
     */
    public static RemoteException remoteException(String message, Throwable cause) {
        d.g2(message, cause);
        return new RemoteException();
    }

    /**
     * size is only the starting capacity and the builder grows past it; the builder is returned
     * unfinished so callers can append more.
     */
    public static StringBuilder buildFourParts(int size, String part1, String part2, String part3, String part4) {
        return new StringBuilder(size).append(part1)
                                      .append(part2)
                                      .append(part3)
                                      .append(part4);
    }

    public static StringBuilder builderWithPart(String part1) {
        return new StringBuilder().append(part1);
    }

    /**
     * map.put runs only after both d.D0 calls return; a repeated name2 replaces the earlier value
     * but keeps its first position in the LinkedHashMap.
     */
    public static void putOrThrow(String message1, String message2, a12 first,
                                  String name1, LinkedHashMap map, String name2, a12 second) {
        d.D0(message1, message2);
        d.D0(first, name1);
        map.put(name2, second);
    }

    public static a.c.b.a.c.a_2 readBinderAndRecycle(Parcel parcel) {
        a.c.b.a.c.a_2 iBinder = a.c.b.a.c.a_2.a_3.J1(parcel.readStrongBinder());
        // The parcel is recycled here, so the caller must not read from it afterwards.
        parcel.recycle();
        return iBinder;
    }

    /**
     * For ("item", 3) the result is "item3".
     */
    public static String buildNumbered(int size, String part1, int number) {
        return new StringBuilder(size).append(part1)
                                      .append(number)
                                      .toString();
    }

    /**
     * For ("x", 1, ",", 2) the result is "x1,2".
     */
    public static String buildNumberedPair(int size, String part1, int number1,
                                           String part2, int number2) {
        return new StringBuilder(size).append(part1)
                                      .append(number1)
                                      .append(part2)
                                      .append(number2)
                                      .toString();
    }

    public static String buildThreePart(int size, String part1, String part2, String part3) {
        return new StringBuilder(size).append(part1)
                                      .append(part2)
                                      .append(part3)
                                      .toString();
    }

    public static String appendDescription(RecyclerView recyclerView, StringBuilder builder) {
        // The caller's builder is changed in place, and its whole content, not just the label, is
        // returned.
        builder.append(recyclerView.exceptionLabel());
        return builder.toString();
    }

    public static String concatTwo(String part1, String part2) {
        // A null part becomes "null" in the result, as with any string concatenation.
        return part1 + part2;
    }

    public static String concatThree(String part1, String part2, String part3) {
        return part1 + part2 + part3;
    }

    public static String appendPositionDescription(XmlPullParser xmlPullParser,
                                                   StringBuilder builder, String part1) {
        // The parser's position text comes before part1, and the builder passed in is changed in
        // place.
        builder.append(xmlPullParser.getPositionDescription());
        builder.append(part1);
        return builder.toString();
    }
}
