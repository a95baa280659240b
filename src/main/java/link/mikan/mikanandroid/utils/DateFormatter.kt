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

    // the drawer home's dates, written from TopFragment
    private fun dates(context: Context) = context.getSharedPreferences("drawer_dates", Context.MODE_PRIVATE)

    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** True once a week (the first call of each week), for last week's performance. */
    @JvmStatic
    fun shouldShowPerformance(context: Context): Boolean {
        val week = SimpleDateFormat("YYYY-ww", Locale.US).format(Date())
        if (dates(context).getString("performance_week", null) == week) return false
        dates(context).edit().putString("performance_week", week).apply()
        return true
    }

    /** True once a day, when the daily goal is reached. */
    @JvmStatic
    fun shouldShowDailyGoalAchievement(context: Context): Boolean {
        if (dates(context).getString("daily_goal_shown", null) == today()) return false
        dates(context).edit().putString("daily_goal_shown", today()).apply()
        return true
    }

    /** The last day whose learnings were posted (yyyy-MM-dd), null before the first post. */
    @JvmStatic
    fun getLastPostedDate(context: Context): String? = dates(context).getString("daily_learnings_posted", null)

    @JvmStatic
    fun markDailyLearningsPosted(context: Context) = dates(context).edit().putString("daily_learnings_posted", today()).apply()

    @JvmStatic
    fun markMasteredRanksPosted(context: Context) = dates(context).edit().putString("mastered_ranks_posted", today()).apply()
}
