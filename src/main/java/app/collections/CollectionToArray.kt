/*
 * Copies a collection's elements into an Object array, either a new one or one the caller
 * supplies, and copes with a collection whose reported size differs from what its iterator yields.
 * Both overloads size the array from collection.size and fill it from the iterator. They grow it
 * by about half when it fills early, and trim or mark the end when the iterator stops early. Empty
 * input returns before any array is built: the first overload returns EMPTY, and the second
 * returns the caller's array with only index 0 set to null.
 */
package app.collections

/**
 * Shared empty result for every empty input, so callers get the same instance each time and must
 * not rely on a distinct array.
 */
object CollectionToArray {
    @JvmField
    val EMPTY: Array<Any?> = arrayOfNulls(0)

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            return EMPTY
        }
        val iterator = collection.iterator()
        // The size can be non-zero while the iterator yields nothing, so both checks lead to the
        // shared empty array.
        if (!iterator.hasNext()) {
            return EMPTY
        }
        // The reported size only sets the starting capacity, because the loop below corrects any
        // mismatch.
        var result = arrayOfNulls<Any>(size)
        var index = 0
        while (true) {
            // Trace for a reported size of 1 with three elements: the first fills the array and
            // growth gives 4 ushr 1 = 2, the second gives 7 ushr 1 = 3, and after the third the
            // iterator is done, so the break returns exactly three.
            result[index] = iterator.next()
            index++
            if (index >= result.size) {
                if (!iterator.hasNext()) {
                    break
                }
                // Grow by roughly 1.5x, capped just below the maximum array length
                var newSize: Int = index * 3 + 1 ushr 1
                // Happens only once index * 3 + 1 wraps past the unsigned 32-bit range and the
                // shifted value falls to index or below.
                if (newSize <= index) {
                    if (index >= 2147483645) {
                        // The array is already at the cap and elements are still coming, so no
                        // larger array can be made.
                        throw OutOfMemoryError()
                    }
                    newSize = 2147483645
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                // Fewer elements than size arrived, so the copy is trimmed to exactly index.
                return result.copyOf(index)
            }
        }
        // Reached only by the break, when the array is exactly full, so no trim is needed.
        return result
    }

    @JvmStatic
    fun toArray(collection: Collection<*>, destination: Array<Any?>?): Array<Any?> {
        // A null destination is rejected up front.
        if (destination == null) {
            throw NullPointerException()
        }
        val size = collection.size
        if (size == 0) {
            // A null right after the last element marks the end in the caller's array; for empty
            // input that slot is index 0.
            if (destination.isNotEmpty()) {
                destination[0] = null
            }
            return destination
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (destination.isNotEmpty()) {
                destination[0] = null
            }
            return destination
        }
        // A larger array keeps the destination's runtime component type, so the result can still
        // be cast to the caller's element type.
        var result = if (size <= destination.size) destination else java.lang.reflect.Array.newInstance(destination.javaClass.componentType, size) as Array<Any?>
        var index = 0
        while (true) {
            result[index] = iterator.next()
            index++
            if (index >= result.size) {
                if (!iterator.hasNext()) {
                    break
                }
                // Grow by roughly 1.5x, capped just below the maximum array length
                var newSize: Int = index * 3 + 1 ushr 1
                if (newSize <= index) {
                    if (index >= 2147483645) {
                        throw OutOfMemoryError()
                    }
                    newSize = 2147483645
                }
                // copyOf keeps the runtime component type of result, so growing past the
                // destination's length still gives an array of the caller's element type.
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                // A null is written only when the caller's own array is partly filled; an array
                // this method allocated is trimmed instead.
                if (result == destination) {
                    // Trace: copying one element into a three-slot array of "x" leaves "a", null,
                    // "x", and the slots after the null are not touched.
                    destination[index] = null
                    return destination
                } else {
                    return result.copyOf(index)
                }
            }
        }
        // This may be the caller's array, filled exactly, or one this method grew; neither has a
        // spare slot for a null.
        return result
    }
}
