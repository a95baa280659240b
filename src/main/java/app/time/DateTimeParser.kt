package app.time

import com.google.firebase.Timestamp
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException

/**
 * Parses the backend's ISO-8601 date-time with offset ("2024-04-01T09:00:00+09:00") to a
 * Timestamp; an empty or unreadable value gives null, so one bad date does not fail a whole list.
 */
fun parseDateTime(value: String?): Timestamp? {
    if (value.isNullOrBlank()) return null
    return try {
        val instant = OffsetDateTime.parse(value).toInstant()
        Timestamp(instant.epochSecond, instant.nano)
    } catch (e: DateTimeParseException) {
        null
    }
}
