/*
 * Names the Firestore collections as compile-time constants, so every caller uses the same
 * spelling.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

object FirestoreCollectionsName {
    const val Users = "users"
    const val Books = "books"
    const val LimitedOfferUsers = "limited_offer_users"
    const val Maintenances = "maintenances"
    const val ForcedUpdates = "forced_updates"
}
