package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date

data class BookFirebaseModel(
        @DocumentId
        val id: String = "",
        @PropertyName("name")
        var name: String = "",
        @Exclude
        var publisherId: String = "",
        @Exclude
        var authorId: String = "",
        @PropertyName("availability")
        val availability: String = "free",
        @PropertyName("image_url")
        var imageUrl: String = "",
        @PropertyName("blurred_image_url")
        var blurredImageUrl: String = "",
        @PropertyName("description")
        val description: String = "",
        @Exclude
        var tagIds: List<String> = listOf(),
        @PropertyName("legacy_ids")
        val legacyIds: List<Int> = listOf(MY_WORD_FIXED_LEGACY_ID),
        @PropertyName("created_at")
        val createdAt: Timestamp = Timestamp(Date()),
        @PropertyName("updated_at")
        var updatedAt: Timestamp = Timestamp(Date()),
        @PropertyName("word_count")
        var wordCount: Int = 0,
        @PropertyName("visibility")
        var visibility: String = "visible"
) {

    companion object {
        val TOEFL_TEST_3800_ID = "d61cecf1-6ebc-4bc3-9be7-e47dacfc899b"
        val TARGET_1900_ID = "0a5c905e-dc27-4b8c-a3c9-92be46ee7250"

        val TOEFL_TEST_3800_PRICE = 1852

        val TARGET_1900_PRICE = 300
        private const val MY_WORD_FIXED_LEGACY_ID = 1
    }

    /**
     * Timestamps become java.util.Date here; all other fields pass through unchanged.
     */
    fun convertToClientModel() = Book(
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

    /**
     * Only the exact lowercase string "pro" counts; any other value, including the default "free",
     * is not pro.
     */
    fun isPro() = availability == "pro"
}
