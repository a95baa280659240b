/*
 * Maps a Firestore book document to a Kotlin object and converts it to the client-side Book.
 * Firestore names such as image_url are mapped to camelCase properties through PropertyName
 * annotations, and every property has a default so the class can be built without arguments.
 * convertToClientModel then copies each field across, turning Timestamps into Dates.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Properties whose getter has Exclude are left out when Firestore writes this object. Read-only
 * properties have no setter, so their Firestore name goes on the backing field instead. Both
 * timestamps default to the moment the object is built.
 */
data class BookFirebaseModel(
        @DocumentId
        val id: String = "",
        @PropertyName("name")
        var name: String = "",
        @get:Exclude
        var publisherId: String = "",
        @get:Exclude
        var authorId: String = "",
        @PropertyName("availability")
        val availability: String = "free",
        @get:PropertyName("image_url") @set:PropertyName("image_url")
        var imageUrl: String = "",
        @get:PropertyName("blurred_image_url") @set:PropertyName("blurred_image_url")
        var blurredImageUrl: String = "",
        @PropertyName("description")
        val description: String = "",
        @get:Exclude
        var tagIds: List<String> = listOf(),
        @get:PropertyName("legacy_ids") @field:PropertyName("legacy_ids")
        val legacyIds: List<Int> = listOf(MY_WORD_FIXED_LEGACY_ID),
        @get:PropertyName("created_at") @field:PropertyName("created_at")
        val createdAt: Timestamp = Timestamp(Date()),
        @get:PropertyName("updated_at") @set:PropertyName("updated_at")
        var updatedAt: Timestamp = Timestamp(Date()),
        @get:PropertyName("word_count") @set:PropertyName("word_count")
        var wordCount: Int = 0,
        @PropertyName("visibility")
        var visibility: String = "visible"
) {

    /**
     * Each book ID here is paired with the price constant declared below it.
     */
    companion object {
        val TOEFL_TEST_3800_ID = "d61cecf1-6ebc-4bc3-9be7-e47dacfc899b"
        val TARGET_1900_ID = "0a5c905e-dc27-4b8c-a3c9-92be46ee7250"

        val TOEFL_TEST_3800_PRICE = 1852

        val TARGET_1900_PRICE = 300
        private const val MY_WORD_FIXED_LEGACY_ID = 1
    }

    /**
     * Timestamp.toDate turns the Firestore timestamps into java.util.Date for Book. Lists are
     * passed by reference.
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
     * Only an exact, case-sensitive "pro" counts, so the default "free" gives false.
     */
    fun isPro() = availability == "pro"
}
