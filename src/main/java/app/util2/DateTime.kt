/*
 * Time helpers that pin local times to Asia/Tokyo and turn zoned times into short Japanese date
 * labels.
 */
package app.util2

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale

fun LocalDateTime.toTokyoOffsetDateTime(): OffsetDateTime =
    atZone(ZoneId.of("Asia/Tokyo")).toOffsetDateTime()

/**
 * A null receiver gives an empty string; otherwise the escaped prefix, a space, then unpadded
 * month/day and the short Japanese weekday name.
 */
val ZonedDateTime?.localizedJapaneseDate: String
    get() = this?.let { "\u301c ${monthValue}/${dayOfMonth}(${dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.JAPANESE)})" } ?: ""
