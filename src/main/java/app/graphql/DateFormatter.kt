package app.graphql

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * DateTimeFormatter is immutable and thread-safe, so one shared instance serves every call.
 */
private val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
private val isoFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

// ISO-8601 date-time with offset
fun ZonedDateTime.toIsoString(): String {
    return this.format(isoFormatter)
}

// Calendar date only, yyyy-MM-dd
fun ZonedDateTime.toDateString(): String {
    return this.format(dateFormatter)
}

// Called as DateFormatter.format(time) by repositories and input mappers: the Time scalar is sent as
// ISO-8601 with offset.
object DateFormatter {
    fun format(time: ZonedDateTime): String = time.toIsoString()
}
