/*
 * Firestore-mapped form of a chapter: annotations bind each field to a snake_case document key,
 * and convertToClientModel turns a document read this way back into the serializable Chapter.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date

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
    var isUserGenerated: Boolean = false,
) {
    /**
     * Unwraps both Timestamps with toDate and copies the rest; because isUserGenerated is never
     * read from Firestore, a model built by the mapper yields false here.
     */
    fun convertToClientModel(): Chapter {
        return Chapter(
            id = id,
            name = name,
            legacyCategoryId = legacyCategoryId,
            legacyRankId = legacyRankId,
            orderNumber = orderNumber,
            createdAt = createdAt.toDate(),
            updatedAt = updatedAt.toDate(),
            wordCount = wordCount,
            isUserGenerated = isUserGenerated
        )
    }

}
