/*
 * Small string, time and flow helpers: code-point length, identity, a periodic counter flow, blank
 * checks and trimming that treat the ideographic space as whitespace, date-time parsing and UTC
 * formatting.
 */
package app.util2

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun String.codePointLength(): Int = codePoints().count().toInt()

fun <T> identity(value: T): T = value

/**
 * Emits an incrementing counter starting at 0, waiting [period] before each value.
 */
fun interval(period: Long): Flow<Long> = flow {
    var counter = 0L
    // The first value also waits one full period, so with period 1000 the counter 0 arrives after
    // about one second.
    delay(period)
    while (true) {
        emit(counter)
        counter += 1
        delay(period)
    }
}

/**
 * An empty string counts as blank, because all is true when there are no characters.
 */
fun String.isBlankWithFullWidthSpace(): Boolean =
    all { char -> char.isWhitespace() || char == '\u3000' }

fun String.parseDateTime(
    pattern: String = "yyyy-MM-dd'T'HH:mm:ssX",
): ZonedDateTime? = try {
    ZonedDateTime.parse(this, DateTimeFormatter.ofPattern(pattern))
} catch (_: DateTimeParseException) {
    // A text that does not match the pattern yields null instead of throwing.
    null
}

fun formatUtcTimestamp(epochMillis: Long): String {
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.JAPAN)
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    return formatter.format(Date(epochMillis))
}

fun String.trimWhitespace(): String =
    replace(Regex("^[\\s\u3000]+|[\\s\u3000]+$"), "")
