/*
 * Turns a Firestore word document into a Kotlin object and then into the client-side Word.
 * Firestore fills the properties by their snake_case keys, and convertToClientModel copies the
 * values across, changing the Firebase Timestamps into java.util.Date.
 */
package link.mikan.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Every parameter has a default, so the class also gets the no-argument constructor that
 * Firestore's object mapping needs. A key missing from the document keeps its default: absent
 * choices become a one-element list holding an empty string, and absent timestamps become the
 * moment of mapping.
 */
data class WordFirebaseModel(
    @DocumentId
    val id: String = "",
    @JvmField
    @PropertyName("legacy_category_id")
    var legacyCategoryId: Int = 0,
    @JvmField
    @PropertyName("legacy_id")
    val legacyId: Int = 0,
    @JvmField
    @PropertyName("legacy_rank_id")
    var legacyRankId: Int = 0,
    @JvmField
    @PropertyName("order_number")
    val orderNumber: Int = 0,
    @JvmField
    @PropertyName("english_text")
    var englishText: String = "",
    @JvmField
    @PropertyName("japanese_text")
    var japaneseText: String = "",
    @JvmField
    @PropertyName("japanese_choices")
    val japaneseChoices: List<String> = listOf(""),
    @JvmField
    @PropertyName("english_choices")
    val englishChoices: List<String> = listOf(""),
    @JvmField
    @PropertyName("audio_url")
    val audioUrl: String = "",
    @JvmField
    @PropertyName("created_at")
    val createdAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("updated_at")
    var updatedAt: Timestamp = Timestamp(Date()),
    @JvmField
    @PropertyName("part_of_speech")
    var partOfSpeech: String = "",
    @JvmField
    @PropertyName("visibility")
    val visibility: String = "visible"
) {
    /**
     * Only the two timestamps change type here; every other value is passed on as it is.
     */
    fun convertToClientModel(): Word {
        return Word(
            id = id,
            legacyCategoryId =legacyCategoryId,
            legacyId = legacyId,
            legacyRankId = legacyRankId,
            orderNumber = orderNumber,
            englishText = englishText,
            japaneseText = japaneseText,
            japaneseChoices = japaneseChoices,
            englishChoices = englishChoices,
            audioUrl = audioUrl,
            createdAt = createdAt.toDate(),
            updatedAt = updatedAt.toDate(),
            partOfSpeech = partOfSpeech,
            visibility = visibility
        )
    }
}
