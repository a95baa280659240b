/*
 * Holds one book as stored in Firestore and converts it into the client-side Book. Firestore fills
 * the annotated fields by their snake_case property names but skips the three excluded ones, which
 * keep their defaults until code assigns them.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Every parameter has a default, which gives the class the no-argument constructor that
 * Firestore's object mapping needs. Both timestamps default to the moment of construction.
 */
data class BookFirebaseModel(
    @DocumentId
    val id: String = "",
    @JvmField
    @PropertyName("name")
    var name: String = "",
    @JvmField
    @Exclude
    var publisherId: String = "",
    @JvmField
    @Exclude
    var authorId: String = "",
    @JvmField
    @PropertyName("availability")
    val availability: String = "free",
    @JvmField
    @PropertyName("image_url")
    var imageUrl: String = "",
    @JvmField
    @PropertyName("blurred_image_url")
    var blurredImageUrl: String = "",
    @JvmField
    @PropertyName("description")
    val description: String = "",
    @JvmField
    @Exclude
    var tagIds: List<String> = listOf(),
    @JvmField
    @PropertyName("legacy_ids")
    val legacyIds: List<Int> = listOf(MY_WORD_FIXED_LEGACY_ID),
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
    @PropertyName("visibility")
    var visibility: String = "visible"
) {
    /**
     * Turns both Timestamps into java.util.Date with toDate and passes every other field through
     * unchanged. The excluded fields arrive as empty strings or an empty list unless they were set
     * after reading.
     */
    fun convertToClientModel(): Book {
        return Book(
            id = id,
            name = name,
            publisherId = publisherId,
            authorId = authorId,
            availability = availability,
            imageUrl = imageUrl,
            blurredImageUrl = blurredImageUrl,
            description = description,
            tagIds = tagIds,
            legacyIds = legacyIds,
            createdAt = createdAt.toDate(),
            updatedAt = updatedAt.toDate(),
            wordCount = wordCount,
            visibility = visibility
        )
    }

    /**
     * Exact, case-sensitive match: only "pro" returns true, so the default "free" or any other
     * value returns false.
     */
    fun isPro(): Boolean {
        return availability == "pro"
    }

    companion object {
        private const val MY_WORD_FIXED_LEGACY_ID = 1
        val TOEFL_TEST_3800_PRICE: Int = 1852
        val TOEFL_TEST_3800_ID = "d61cecf1-6ebc-4bc3-9be7-e47dacfc899b"
        val TARGET_1900_PRICE: Int = 300
        val TARGET_1900_ID = "0a5c905e-dc27-4b8c-a3c9-92be46ee7250"
    }
}
