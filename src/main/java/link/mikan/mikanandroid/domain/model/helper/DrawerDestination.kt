/*
 * Maps each drawer entry to its menu item id and keeps the chosen entry as its enum name. load
 * turns the stored name back into an entry.
 */
package link.mikan.mikanandroid.domain.model.helper

import android.content.Context
import link.mikan.mikanandroid.R

/** The drawer entry to open at the next launch (written from DrawerActivity): kept in the settings, the main screen unless set. */
class DrawerDestination {
    enum class Destination(private val navItemId: Int) {
        NavMain(R.id.nav_main),
        NavMyPage(R.id.nav_my_page),
        NavUserGeneratedCategory(R.id.nav_user_generated_category),
        NavCategory(R.id.nav_category),
        NavNotification(R.id.nav_notification),
        NavOther(R.id.nav_other),
        NavOnlineTest(R.id.nav_online_test);

        companion object {
            fun toNavItemId(destination: Destination): Int = destination.navItemId
        }
    }

    companion object {
        private const val KEY = "drawer_destination"

        /**
         * One name, KEY, serves as both the preferences file and the key inside it. A stored name
         * that matches no entry makes valueOf throw IllegalArgumentException.
         */
        fun load(context: Context): Destination =
            context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(KEY, null)?.let { Destination.valueOf(it) } ?: Destination.NavMain

        fun save(destination: Destination, context: Context) =
            context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putString(KEY, destination.name).apply()
    }
}
