package app.time

import kotlin.time.DurationUnit

/**
 * Parses an ISO 8601 duration unit letter to the matching [DurationUnit].
 * @param isoUnit the time unit letter
 * @param inTime whether the letter belongs to the time part of the duration
 */
public fun parseIsoUnit(isoUnit: Char, inTime: Boolean): DurationUnit {
  // Outside the time part only days are accepted; hours, minutes and seconds are valid only after
  // the time separator.
  if (!inTime) {
    return when(isoUnit) {
        'D' -> DurationUnit.DAYS
        else -> throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $isoUnit")
    }
  }
  // 'M' means minutes here; a month letter is never accepted in the date part.
  return when (isoUnit) {
    'H' -> DurationUnit.HOURS
    'M' -> DurationUnit.MINUTES
    'S' -> DurationUnit.SECONDS
    else -> throw IllegalArgumentException("Invalid duration ISO time unit: $isoUnit")
  }
}

/** Parses a duration unit short name to the matching [DurationUnit]. */
public fun parseShortUnit(shortName: String) = when(shortName) {
    "d" -> DurationUnit.DAYS
    "h" -> DurationUnit.HOURS
    "m" -> DurationUnit.MINUTES
    "s" -> DurationUnit.SECONDS
    "ms" -> DurationUnit.MILLISECONDS
    "us" -> DurationUnit.MICROSECONDS
    "ns" -> DurationUnit.NANOSECONDS
    else -> throw IllegalArgumentException("Unknown duration unit short name: $shortName")
}
