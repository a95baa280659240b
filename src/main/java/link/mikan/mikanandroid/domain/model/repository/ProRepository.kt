package link.mikan.mikanandroid.domain.model.repository

import android.content.Context
import io.realm.Realm
import link.mikan.mikanandroid.data.model.AppPreferences
import link.mikan.mikanandroid.ui.subscribe.isPro
import link.mikan.mikanandroid.ui.subscribe.isProPlus

/**
 * The study summary's repository, written from its call: whether the user has a Pro plan (the
 * subscription status the app keeps), over the Realm store it is given, which it closes.
 */
class ProRepository(private val realm: Realm, private val dataSource: RealmDataSource, private val context: Context) {
    fun isPro(): Boolean = AppPreferences.getInstance().getSubscriptionStatus(context).let { it.isPro() || it.isProPlus() }

    fun close() {
        dataSource.close()
        realm.close()
    }
}
