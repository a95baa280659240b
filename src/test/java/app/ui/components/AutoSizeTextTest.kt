/*
 * nextFontSizeIndex gives the next index while the text overflows and one remains, and null once
 * the text fits or the last of three sizes is in use.
 */
package app.ui.components

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AutoSizeTextTest {
    @Test
    fun overflowMovesToTheNextSizeUntilTheLast() {
        assertEquals(1, nextFontSizeIndex(0, 3, overflowed = true))
        assertNull(nextFontSizeIndex(0, 3, overflowed = false))
        assertNull(nextFontSizeIndex(2, 3, overflowed = true))
    }
}
