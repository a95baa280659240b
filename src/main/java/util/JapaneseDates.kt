package util

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

// Written from its caller (the personalize onboarding's goal date tiles, app/ui/choice/ExpiryNotice).

/** The date's month and day in Japanese, e.g. "5月10日". */
fun formatJapaneseMonthDay(zonedDateTime: ZonedDateTime): String =
    zonedDateTime.format(DateTimeFormatter.ofPattern("M月d日"))
