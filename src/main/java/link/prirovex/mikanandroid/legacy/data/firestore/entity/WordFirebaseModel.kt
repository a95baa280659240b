/*
 * Maps one Firestore word document, with snake_case keys bound through PropertyName, onto a Kotlin
 * object, then turns it into a client Word whose Timestamps become Dates.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin emits the no-argument constructor Firestore's mapper
 * needs. Fields missing from a document keep their defaults, so both timestamps become
 * construction time. DocumentId fills id from the document's key, not a stored field.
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
  fun convertToClientModel(): Word {
    // Arguments are positional, so their order must match Word's constructor. Swapping any two of
    // the four adjacent Ints or the Strings would still compile.
    return Word(
        id,
        legacyCategoryId,
        legacyId,
        legacyRankId,
        orderNumber,
        englishText,
        japaneseText,
        japaneseChoices,
        englishChoices,
        audioUrl,
        createdAt.toDate(),
        updatedAt.toDate(),
        partOfSpeech,
        visibility)
  }
}
