/*
 * Holds one book document read from Firestore and turns it into a domain Book. Firestore fills the
 * fields through their @PropertyName keys, and @DocumentId puts the document's ID into id. Every
 * parameter has a default, so Kotlin generates the no-argument constructor Firestore needs, and
 * any missing key keeps its default. publisherId, authorId and tagIds are @Exclude, so Firestore
 * never reads or writes them; they stay empty unless code sets them before convertToClientModel
 * copies everything across.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import link.prirovex.mikanandroid.domain.entity.Book
import java.util.Date

data class BookFirebaseModel(
    @DocumentId
    val id: String = "",
    @JvmField
    @PropertyName("name")
    var name: String = "",
    @JvmField @Exclude var publisherId: String = "",
    @JvmField @Exclude var authorId: String = "",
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
    @JvmField @Exclude var tagIds: List<String> = listOf(),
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
     * Passes the fields to Book by position and turns each Timestamp into a Date. Reordering the
     * parameters here or in Book would silently swap values of the same type, such as the String
     * ids.
     */
    fun convertToClientModel(): Book {
        return Book(
            id,
            name,
            publisherId,
            authorId,
            availability,
            imageUrl,
            blurredImageUrl,
            description,
            tagIds,
            legacyIds,
            createdAt.toDate(),
            updatedAt.toDate(),
            wordCount,
            visibility
        )
    }

    companion object {
        /**
         * This is the default for legacyIds, so a document without legacy_ids gives the list [1]
         * rather than an empty list.
         */
        private const val MY_WORD_FIXED_LEGACY_ID = 1

        val TOEFL_TEST_3800_ID =
            "d61cecf1-6ebc-4bc3-9be7-e47dacfc899b"
        val TOEFL_TEST_3800_PRICE = 1852
        val TARGET_1900_ID = "0a5c905e-dc27-4b8c-a3c9-92be46ee7250"
        val TARGET_1900_PRICE = 300
    }
}
