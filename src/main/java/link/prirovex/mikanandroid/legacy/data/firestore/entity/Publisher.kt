/*
 * Maps a Firestore publisher document. The defaults give the mapper a no-argument constructor, and
 * a document without created_at or updated_at keeps the construction-time timestamp.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class Publisher(
    @DocumentId val id: String = "",
    @JvmField @PropertyName("name") val name: String = "",
    @JvmField @PropertyName("created_at") val createdAt: Timestamp = Timestamp(Date()),
    @JvmField @PropertyName("updated_at") val updatedAt: Timestamp = Timestamp(Date())
)
