package link.mikan.mikanandroid.utils

import android.content.Context

/** Date checks of the drawer-era screens under the name the rank achievement calls: the school is recommended once a day. */
object DateFormatter {
    @JvmStatic
    fun isRecommendTarget(context: Context): Boolean = DateFormatUtils.shouldRecommendSchoolRegistration(context)
}
