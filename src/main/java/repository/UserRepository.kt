package repository

import io.realm.Realm
import link.prirovex.mikanandroid.data.datasource.remote.api.v1.model.User

/** The user kept in the local store (the older setup's name registration reads it): the first stored user, if any. */
object UserRepository {
    fun getUser(realm: Realm): User? = realm.where(User::class.java).findFirst()
}
