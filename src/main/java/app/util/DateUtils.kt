package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formatting for the screens. */
object DateUtils {
    /** ISO day format ("2024-04-01"); its strings sort in date order. */
    val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** "2024/04/01" for that day; "" for no date. */
    fun formatDate(date: Date?): String =
        date?.let { SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(it) } ?: ""

    /** Today in the ISO day format, e.g. "2024-04-01" (the study records' day key). */
    fun getTodayString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
}
