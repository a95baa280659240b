package database

import io.realm.Realm

/**
 * The older subscribe view model's Realm lookup (written from its call): the course that a bought
 * product moves the user to. The app's Realm data holds no course table, so no product has one and
 * the purchase is kept without a course change.
 */
object RealmHelper {
    fun findCourseId(realm: Realm, productId: String, isSubscription: Boolean): Int? = null
}
