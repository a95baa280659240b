/*
 * Maps a publisher document from Firestore, with the document ID injected into the private id and
 * the fields read from snake_case keys.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class Publisher (
    @DocumentId
    private val id: String = "",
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
    /**
     * Both timestamps default to the moment the object is built, so a publisher created locally
     * carries that time.
     */
    fun getId(): String = id
}
