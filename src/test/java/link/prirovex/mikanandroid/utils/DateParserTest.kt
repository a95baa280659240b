/*
 * Checks that DateParser accepts offset, UTC and date-only strings and rejects other forms and
 * trailing text. Also checks that its day-offset keys are formatted as year-month-day, and that
 * Md5IdGenerator gives a fixed id for a fixed day.
 */
package link.prirovex.mikanandroid.utils

import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DateParserTest {
    @Test
    fun parsesTheApiFormsAndRejectsOthers() {
        val instant = 1_491_008_400_000L // 2017-04-01T01:00:00Z
        // 10:00 at +09:00 and 01:00Z are the same instant, so both strings must parse to it.
        assertEquals(instant, DateParser.parse("2017-04-01T10:00:00.000+09:00")!!.time)
        assertEquals(instant, DateParser.parse("2017-04-01T01:00:00Z")!!.time)
        val day = Calendar.getInstance().apply { time = DateParser.parse("2017-04-01")!! }
        // The date-only form is compared field by field through a Calendar in the default time
        // zone, not as an instant, since its instant depends on that zone.
        assertEquals(listOf(2017, Calendar.APRIL, 1, 0), listOf(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH], day[Calendar.HOUR_OF_DAY]))
        assertNull(DateParser.parse(null))
        assertNull(DateParser.parse("01/04/2017"))
        assertNull(DateParser.parse("2017-04-01 trailing"))
    }

    @Test
    fun dayKeysCountFromToday() {
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // Calendar months start at zero, hence the plus one: January is 0 and is written as 01.
        val expected = "%04d-%02d-%02d".format(yesterday[Calendar.YEAR], yesterday[Calendar.MONTH] + 1, yesterday[Calendar.DAY_OF_MONTH])
        assertEquals(expected, DateParser.getDateString(-1))
    }

    @Test
    fun dailyRecordIdsAreTheMd5OfTheDay() {
        assertEquals("dab573b0f8a422a6f9e8033277ce1751", Md5IdGenerator.generateId("2000-01-01"))
    }
}
