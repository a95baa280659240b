/*
 * Holds one chapter document read from Firestore and maps it to a domain Chapter. Keys come
 * through @PropertyName and the id through @DocumentId. A missing key keeps its default: numbers
 * read as 0, and a timestamp becomes the time this object was built.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import link.prirovex.mikanandroid.domain.entity.Chapter
import java.util.Date

data class ChapterFirebaseModel(
    @DocumentId
    val id: String = "",
    @JvmField
    @PropertyName("name")
    val name: String = "",
    @JvmField
    @PropertyName("legacy_category_id")
    var legacyCategoryId: Int = 0,
    @JvmField
    @PropertyName("legacy_rank_id")
    val legacyRankId: Int = 0,
    @JvmField
    @PropertyName("order_number")
    var orderNumber: Int = 0,
    @JvmField
    @PropertyName("created_at")
    val createdAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("updated_at")
    var updatedAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("word_count")
    var wordCount: Int = 0,
    @JvmField
    @Exclude
    var isUserGenerated: Boolean = false
) {
    fun convertToClientModel(): Chapter {
        return Chapter(
            id,
            name,
            legacyCategoryId,
            legacyRankId,
            orderNumber,
            createdAt.toDate(),
            updatedAt.toDate(),
            wordCount,
            isUserGenerated
        )
    }
}
