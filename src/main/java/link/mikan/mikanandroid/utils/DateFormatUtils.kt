package link.mikan.mikanandroid.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Locale

/** Date checks of the drawer-era screens, written from their calls: the school registration is recommended once a day. */
object DateFormatUtils {
    private const val FILE = "drawer_dates"
    private const val KEY_SCHOOL = "school_recommended_on"

    @JvmStatic
    fun shouldRecommendSchoolRegistration(context: Context): Boolean {
        val prefs = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val today = LocalDate.now().toString()
        if (prefs.getString(KEY_SCHOOL, null) == today) return false
        prefs.edit().putString(KEY_SCHOOL, today).apply()
        return true
    }

    /** The format of a day's id in the device's learning logs (the history pager's charts match days by it). */
    @JvmStatic
    fun getDateIdFormat(): SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
}
