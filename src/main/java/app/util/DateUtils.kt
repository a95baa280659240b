package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formatting for the screens. */
object DateUtils {
    /** "2024/04/01" for that day; "" for no date. */
    fun formatDate(date: Date?): String =
        date?.let { SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(it) } ?: ""
}
