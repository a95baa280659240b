package app.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date formatting for the screens. */
object DateUtils {
    // the ranking rows and the report form read the graduation label here
    fun getGraduationLabel(classYear: Int): String = app.util.getGraduationLabel(classYear)

    /** ISO day format ("2024-04-01"); its strings sort in date order. */
    val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Written from its caller (the chapter achievement screen): the recommend prompt is due at most
     * once a day; the first call of a day answers true and records the day.
     */
    fun isRecommendPromptDue(context: Context): Boolean {
        val prefs = context.getSharedPreferences("date_utils", Context.MODE_PRIVATE)
        val today = isoDateFormat.format(Date())
        if (prefs.getString("recommend_prompt_day", null) == today) return false
        prefs.edit().putString("recommend_prompt_day", today).apply()
        return true
    }

    /** "2024/04/01" for that day; "" for no date. */
    fun formatDate(date: Date?): String =
        date?.let { SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(it) } ?: ""

    /** Today in the ISO day format, e.g. "2024-04-01" (the study records' day key). */
    fun getTodayString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    // the daily goal screen's date title
    fun createFormatter(pattern: String): SimpleDateFormat = SimpleDateFormat(pattern, Locale.JAPAN)

    fun formatNow(formatter: SimpleDateFormat): String = formatter.format(Date())

    // the question detail counts a free user's views per month
    /** "2024-04" for a month: the key under which a month's counts are kept. */
    fun yearMonthFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.US)

    fun now(): Date = Date()
}
