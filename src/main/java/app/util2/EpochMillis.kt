/*
 * Turns an epoch-millisecond timestamp into a ZonedDateTime in the device's default time zone.
 */
package app.util2

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

fun epochMillisToZonedDateTime(epochMillis: Long): ZonedDateTime =
    ZonedDateTime.ofInstant(
        Instant.ofEpochMilli(epochMillis),
        ZoneId.systemDefault(),
    )
