/*
 * Maps a Firestore app-versions document, keyed by its document ID, to a list of banned version
 * strings and a minimum version.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.Serializable

/**
 * Default values on every field give Firestore the no-argument constructor it needs.
 */
@Serializable
data class AppVersionsFirebaseModel(
    @DocumentId
    val id: String = "",

    @JvmField
    @field:PropertyName("bans")
    val bans: List<String> = emptyList(),

    @JvmField
    @field:PropertyName("min")
    val min: String = ""
)
