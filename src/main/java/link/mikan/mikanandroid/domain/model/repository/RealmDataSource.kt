package link.mikan.mikanandroid.domain.model.repository

import io.realm.Realm

/** The drawer-era data source on the device's Realm store (written from the study summary's call); it owns its Realm. */
class RealmDataSource(private val realm: Realm) {
    fun close() = realm.close()
}
