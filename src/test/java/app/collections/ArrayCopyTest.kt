/*
 * Checks both CollectionToArray overloads, including collections whose reported size disagrees
 * with what they iterate. Claiming supplies that mismatch in both directions.
 */
package app.collections

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ArrayCopyTest {
    /** Says it holds `size` elements but yields the given ones. */
    private class Claiming(override val size: Int, private val items: List<String>) : AbstractCollection<String>() {
        override fun iterator() = items.iterator()
    }

    @Test
    fun copiesACollectionIntoANewArray() {
        assertArrayEquals(arrayOf("a", "b"), CollectionToArray.toArray(listOf("a", "b")))
        assertSame(CollectionToArray.EMPTY, CollectionToArray.toArray(emptyList<String>()))
        // A size of 2 with nothing to iterate still returns the shared EMPTY instance.
        assertSame(CollectionToArray.EMPTY, CollectionToArray.toArray(Claiming(2, emptyList())))
        // Claims three but yields one, so the presized array is trimmed to one.
        assertArrayEquals(arrayOf("a"), CollectionToArray.toArray(Claiming(3, listOf("a"))))
        assertArrayEquals(arrayOf("a", "b", "c"), CollectionToArray.toArray(Claiming(1, listOf("a", "b", "c"))))
    }

    @Test
    fun copiesIntoTheCallersArray() {
        val large = arrayOf<Any?>("x", "x", "x")
        assertSame(large, CollectionToArray.toArray(listOf("a"), large))
        assertArrayEquals(arrayOf("a", null, "x"), large)
        // Empty input writes null at index 0 of the caller's array and leaves the rest as it was.
        assertNull(CollectionToArray.toArray(emptyList<String>(), large)[0])

        @Suppress("UNCHECKED_CAST")
        val small = arrayOf<String>() as Array<Any?>
        val copied = CollectionToArray.toArray(listOf("a", "b"), small)
        assertNotSame(small, copied)
        assertEquals(String::class.java, copied.javaClass.componentType)
        assertArrayEquals(arrayOf("a"), CollectionToArray.toArray(Claiming(3, listOf("a")), arrayOfNulls(1)))
        // Claims three and yields two, more than small can hold, so a new three-slot String array
        // is trimmed to two.
        assertArrayEquals(arrayOf("a", "b"), CollectionToArray.toArray(Claiming(3, listOf("a", "b")), small))
        assertEquals(NullPointerException::class.java, runCatching { CollectionToArray.toArray(listOf("a"), null) }.exceptionOrNull()?.javaClass)
    }
}
