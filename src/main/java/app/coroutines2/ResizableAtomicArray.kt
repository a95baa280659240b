package app.coroutines2

import java.util.concurrent.atomic.AtomicReferenceArray

internal class ResizableAtomicArray<T>(initialSize: Int) {
    @Volatile
    private var arr = AtomicReferenceArray<T>(initialSize)

    val size: Int get() = arr.length()

    /**
     * Returns the element at [index], or null when [index] is past the end of the array.
     */
    fun get(index: Int): T? {
        val curArr = arr
        // Reads arr once, so the bounds check and the read use the same array even if a resize
        // swaps it.
        return if (index < curArr.length()) curArr[index] else null
    }

    /**
     * Stores [value] at [index], replacing the array with a bigger copy when needed.
     */
    
    fun set(index: Int, value: T) {
        val curArr = arr
        val curSize = curArr.length()
        if (index < curSize) {
            curArr[index] = value
            return
        }
        
        // Grows to double, or to just past index if that is bigger. Size 4 with index 5 gives 8;
        // size 4 with index 10 gives 11; size 0 gives index + 1.
        val newArr = AtomicReferenceArray<T>((index + 1).coerceAtLeast(2 * curSize))
        for (i in 0 until curSize) newArr[i] = curArr[i]
        newArr[index] = value
        // The volatile write comes after the copy, so a reader that sees newArr also sees the
        // copied elements.
        arr = newArr
    }
}
