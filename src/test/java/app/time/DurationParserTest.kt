package app.time

import kotlin.time.DurationUnit
import org.junit.Assert.assertEquals
import org.junit.Test

class DurationParserTest {
    @Test
    fun isoUnitsDependOnTheTimePart() {
        assertEquals(DurationUnit.DAYS, parseIsoUnit('D', inTime = false))
        assertEquals(DurationUnit.MINUTES, parseIsoUnit('M', inTime = true))
        assertEquals(DurationUnit.SECONDS, parseIsoUnit('S', inTime = true))
    }

    @Test(expected = IllegalArgumentException::class)
    fun monthLetterIsRejectedOutsideTheTimePart() {
        parseIsoUnit('M', inTime = false)
    }

    @Test(expected = IllegalArgumentException::class)
    fun dayLetterIsRejectedInTheTimePart() {
        parseIsoUnit('D', inTime = true)
    }

    @Test
    fun shortNamesAndConversions() {
        assertEquals(DurationUnit.MICROSECONDS, parseShortUnit("us"))
        assertEquals(1.5, 90.0.convertDurationUnit(DurationUnit.SECONDS, DurationUnit.MINUTES), 0.0)
        assertEquals(120_000L, 2L.convertDurationUnit(DurationUnit.MINUTES, DurationUnit.MILLISECONDS))
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownShortNameIsRejected() {
        parseShortUnit("w")
    }
}
