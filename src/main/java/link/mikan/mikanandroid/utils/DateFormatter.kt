package link.mikan.mikanandroid.utils

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates of the drawer-era screens: the server's times (ISO 8601 with an offset) shown as dates, and the school recommended once a day. */
object DateFormatter {
    @JvmStatic
    fun isRecommendTarget(context: Context): Boolean = DateFormatUtils.shouldRecommendSchoolRegistration(context)

    private const val SERVER = "yyyy-MM-dd'T'HH:mm:ssXXX"

    @JvmStatic
    @Throws(ParseException::class)
    fun parse(text: String?): Date = SimpleDateFormat(SERVER, Locale.US).parse(text ?: throw ParseException("no date", 0))!!

    @JvmStatic
    fun format(date: Date): String = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPAN).format(date)

    @JvmStatic
    @Throws(ParseException::class)
    fun formatDate(text: String?): String = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(parse(text))
}
