/*
 * Maps a Firestore author document to the domain Author: Firestore fills id from the document's
 * own id and the other fields from the named properties, then convertToClientModel turns the
 * Timestamps into Dates.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import link.prirovex.mikanandroid.domain.entity.Author
import java.util.Date

/**
 * Every parameter has a default, so Kotlin provides the no-argument constructor Firestore needs;
 * missing timestamps fall back to the time the object was built.
 */
data class AuthorFirebaseModel(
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
) {
    fun convertToClientModel(): Author {
        return Author(
            id = id,
            name = name,
            createdAt = createdAt.toDate(),
            updatedAt = updatedAt.toDate()
        )
    }
}
