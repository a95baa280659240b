package link.mikan.mikanandroid.utils

import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Observable
import link.mikan.mikanandroid.R
import link.mikan.mikanandroid.ui.NavigationItem

/** The drawer's menu, written from its users: its entries, the footer banner's address (a remote setting) and the banner's tap. */
object NavigationHelper {
    private val entries = listOf(
        Triple(R.id.nav_main, R.drawable.ic_nav_main, R.string.nav_title_main),
        Triple(R.id.nav_my_page, R.drawable.ic_nav_my_page, R.string.nav_title_my_page),
        Triple(R.id.nav_user_generated_category, R.drawable.ic_nav_word_editor, R.string.nav_title_user_generated_category),
        Triple(R.id.nav_category, R.drawable.ic_nav_category, R.string.nav_title_category),
        Triple(R.id.nav_notification, R.drawable.ic_nav_notification, R.string.nav_title_notification),
        Triple(R.id.nav_other, R.drawable.ic_nav_other, R.string.nav_title_other),
        Triple(R.id.nav_online_test, R.drawable.ic_nav_online_test, R.string.nav_title_online_test),
    )

    @JvmStatic
    fun getNavigationItems(context: Context): List<NavigationItem> =
        entries.map { (id, icon, title) -> NavigationItem(id, ContextCompat.getDrawable(context, icon), context.getString(title)) }

    /** The banner's image address; an unset one fails, and the drawer shows its own banner. */
    @JvmStatic
    fun getBannerUrl(context: Context): Observable<String> = Observable.fromCallable {
        FirebaseRemoteConfig.getInstance().getString("drawer_banner_url").ifEmpty { throw IllegalStateException("no banner url") }
    }

    @JvmStatic
    fun openDrawer(activity: Activity, drawerLayout: DrawerLayout) = drawerLayout.openDrawer(GravityCompat.START)

    /** The legacy word list's names for the banner's address and the banner's tap. */
    @JvmStatic
    fun observeBanner(context: Context): Observable<String> = getBannerUrl(context)

    @JvmStatic
    fun openDrawerItem(activity: Activity, drawerLayout: DrawerLayout) = openDrawer(activity, drawerLayout)

    /** The older learn settings' names for the same two. */
    @JvmStatic
    fun getFooterBannerUrl(context: Context): Observable<String> = getBannerUrl(context)

    @JvmStatic
    fun handleFooterClick(activity: Activity, drawerLayout: DrawerLayout) = openDrawer(activity, drawerLayout)

    /** The drawer home's names for the same three (DrawerActivity). */
    @JvmStatic
    fun createItems(context: Context): List<NavigationItem> = getNavigationItems(context)

    @JvmStatic
    fun loadFooterBannerUrl(context: Context): Observable<String> = getBannerUrl(context)

    @JvmStatic
    fun openFooterDestination(activity: Activity, drawerLayout: DrawerLayout) = openDrawer(activity, drawerLayout)
}
