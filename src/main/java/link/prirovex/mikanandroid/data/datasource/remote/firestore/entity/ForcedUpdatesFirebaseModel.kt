/*
 * Maps a Firestore forced-update document to its banned versions and its minimum app and OS
 * versions, stored under min_app and min_os.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import kotlinx.serialization.Serializable

/**
 * Default values give Firestore's mapper the no-argument constructor it needs.
 */
@Serializable
data class ForcedUpdatesFirebaseModel(
    @DocumentId
    val id: String = "",

    @JvmField
    @field:PropertyName("bans")
    val bans: List<String> = emptyList(),

    @JvmField
    @field:PropertyName("min_app")
    val minApp: String = "",

    @JvmField
    @field:PropertyName("min_os")
    val minOs: String = ""
)
