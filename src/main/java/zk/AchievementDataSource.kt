package zk

import io.realm.Realm

/**
 * The local store behind the learning history's repository (written from LearnDataFragmentViewModel,
 * which opens it on the default Realm): it holds that Realm until the repository closes it.
 */
class AchievementDataSource(private val realm: Realm) {
    fun close() = realm.close()
}
