/*
 * Formats a fixed Tokyo time and checks that DateFormatter.format writes ISO-8601 with the +09:00
 * offset, while toDateString keeps only the date.
 */
package app.graphql

import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Test

class DateFormatterTest {
    private val time = ZonedDateTime.of(2024, 3, 9, 7, 5, 0, 0, ZoneId.of("Asia/Tokyo"))

    @Test
    fun formatSendsIsoWithOffsetAndDateStringIsDayOnly() {
        assertEquals("2024-03-09T07:05:00+09:00", DateFormatter.format(time))
        assertEquals("2024-03-09", time.toDateString())
    }
}
