/*
 * Robolectric tests for the static StringHelper methods: string building and concatenation,
 * exception wrapping, appending view and parser descriptions, a checked map put, and reading a
 * binder from a Parcel. Where a helper appends platform text, the expected value is built from the
 * same platform call. The assertions therefore do not depend on that text's exact wording.
 */
package app.text

import a.c.b.a.c.b_2
import a.c.b.a.e.a.a12
import android.os.Parcel
import android.os.RemoteException
import android.util.Xml
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
class StringHelperTest {
    @Test
    fun buildsTheStrings() {
        assertEquals(6, StringHelper.lengthWithOffset(null, 2))
        assertEquals("abcd", StringHelper.buildFourParts(1, "a", "b", "c", "d").toString())
        assertEquals("signal_3", StringHelper.builderWithPart("signal_").append(3).toString())
        assertEquals("page3", StringHelper.buildNumbered(8, "page", 3))
        assertEquals("r1c2", StringHelper.buildNumberedPair(0, "r", 1, "c", 2))
        assertEquals("abc", StringHelper.buildThreePart(0, "a", "b", "c"))
        assertEquals("80%", StringHelper.concatTwo("80", "%"))
        // A null first part is written as "null" instead of failing.
        assertEquals("nullx", StringHelper.concatTwo(null, "x"))
        assertEquals("abc", StringHelper.concatThree("a", "b", "c"))
        // The RemoteException that is returned carries no message, even though one was passed.
        assertNull(StringHelper.remoteException("failed", RemoteException("cause")).message)

        val view = RecyclerView(RuntimeEnvironment.getApplication())
        assertEquals("list:" + view.exceptionLabel(), StringHelper.appendDescription(view, StringBuilder("list:")))
        val parser = Xml.newPullParser()
        parser.setInput(StringReader("<a/>"))
        // Moves from the document start to the <a/> tag, so positionDescription describes a parsed
        // position.
        parser.next()
        assertEquals("at " + parser.positionDescription + "!", StringHelper.appendPositionDescription(parser, StringBuilder("at "), "!"))
    }

    @Test
    fun putOrThrowChecksBothBeforeStoring() {
        val map = LinkedHashMap<String, a12>()
        val value = a12()
        // Each pair makes one of the two checked values null, message or first, and both must
        // throw NullPointerException.
        for ((message, first) in listOf(null to value, "m" to null)) {
            assertTrue(runCatching { StringHelper.putOrThrow(message, "m2", first, "first", map, "key", value) }
                    .exceptionOrNull() is NullPointerException)
        }
        // The failing calls stored nothing, so both checks run before the put.
        assertTrue(map.isEmpty())
        StringHelper.putOrThrow("m1", "m2", value, "first", map, "key", value)
        assertSame(value, map["key"])
    }

    @Test
    fun readsTheBinderAndRecyclesTheParcel() {
        val wrapper = b_2("context")
        val parcel = Parcel.obtain()
        parcel.writeStrongBinder(wrapper)
        parcel.setDataPosition(0)
        // In the same process, reading the binder back gives the very object that was written.
        assertSame(wrapper, StringHelper.readBinderAndRecycle(parcel))
        // A recycled parcel goes back to the pool and is handed out again.
        assertSame(parcel, Parcel.obtain())
    }
}
