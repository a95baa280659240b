/*
 * Maps a Firestore author document to a Kotlin object, filling the document ID into id and reading
 * snake_case timestamp fields.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Every parameter has a default, so a no-argument constructor exists for Firestore's object
 * mapping, and the timestamps default to construction time.
 */
data class Author(
    @DocumentId
    val id: String = "",
    @JvmField
    @PropertyName("name")
    val name: String = "",
    @JvmField
    @PropertyName("created_at")
    val createdAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("updated_at")
    val updatedAt: Timestamp = Timestamp(Date())
)
