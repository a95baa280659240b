package datetime

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** Parses [text] with [pattern]; null when it does not match. */
fun parseZonedDateTime(text: String, pattern: String): ZonedDateTime? =
    runCatching { ZonedDateTime.parse(text, DateTimeFormatter.ofPattern(pattern)) }.getOrNull()
