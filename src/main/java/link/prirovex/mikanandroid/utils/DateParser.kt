package link.prirovex.mikanandroid.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Written from its callers: the study models' "yyyy-MM-dd" day keys (StudiedWord, domain Word) and
 * the v1 API's date strings (OnlineTestResult, Test).
 */
object DateParser {
    /** API forms tried in order: ISO 8601 with or without milliseconds and zone, then plain forms. */
    private val API_PATTERNS = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd",
    )

    /** The local day [dayOffset] days from today (0 today, -1 yesterday) as "yyyy-MM-dd". */
    @JvmStatic
    fun getDateString(dayOffset: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset)
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
    }

    /** The day [days] days from [calendar]'s (negative for earlier days); [calendar] is left as it was. */
    @JvmStatic
    fun addDays(calendar: Calendar, days: Int): Date =
        (calendar.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, days) }.time

    /** [date] as the online test detail shows a period's ends, e.g. "2026/12/15 09:00". */
    @JvmStatic
    fun format(date: Date): String = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(date)

    /** [text] in the first API form that reads all of it; null for null or unreadable text. */
    @JvmStatic
    fun parse(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        for (pattern in API_PATTERNS) {
            val format = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
            val position = ParsePosition(0)
            val date = format.parse(text, position)
            if (date != null && position.index == text.length) return date
        }
        return null
    }
}
