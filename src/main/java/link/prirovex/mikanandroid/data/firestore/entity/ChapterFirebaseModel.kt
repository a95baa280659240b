/*
 * Maps a chapter to Firestore: @PropertyName sets the snake_case field names, @DocumentId fills id
 * from the document ID, and convertToClientModel returns a Chapter with each Timestamp turned back
 * into a Date.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Defaults on every parameter give Kotlin a no-argument constructor, which Firestore's object
 * mapper needs when reading documents.
 */
data class ChapterFirebaseModel(
    @DocumentId
    val id: String = "",
    @PropertyName("name")
    @JvmField
    val name: String = "",
    @PropertyName("legacy_category_id")
    @JvmField
    var legacyCategoryId: Int = 0,
    @PropertyName("legacy_rank_id")
    @JvmField
    val legacyRankId: Int = 0,
    @PropertyName("order_number")
    @JvmField
    var orderNumber: Int = 0,
    @PropertyName("created_at")
    @JvmField
    val createdAt: Timestamp = Timestamp(Date()),
    @PropertyName("updated_at")
    @JvmField
    var updatedAt: Timestamp = Timestamp(Date()),
    @PropertyName("word_count")
    @JvmField
    var wordCount: Int = 0,
    @Exclude
    @JvmField
    var isUserGenerated: Boolean = false
) {
    fun convertToClientModel(): Chapter {
        return Chapter(id, name, legacyCategoryId, legacyRankId, orderNumber, createdAt.toDate(), updatedAt.toDate(), wordCount, isUserGenerated)
    }
}
