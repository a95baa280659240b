/*
 * Maps a Firestore word document to the domain Word. It carries the English and Japanese text, the
 * choice lists, the audio URL, legacy ids and visibility. Firestore reads the snake_case keys into
 * the fields through @PropertyName and the all-default constructor. convertToClientModel then
 * passes the values on, turning the Timestamps into Dates.
 */
package link.prirovex.mikanandroid.data.datasource.remote.firestore.entity

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentId
import com.google.firebase.firestore.PropertyName
import link.prirovex.mikanandroid.domain.entity.Word
import java.util.Date

/**
 * Missing keys fall back to their defaults. Each choice list defaults to a one-item list holding
 * an empty string, not an empty list. Visibility defaults to "visible", and both timestamps
 * default to construction time.
 */
data class WordFirebaseModel(
    @DocumentId val id: String = "",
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
    fun convertToClientModel(): Word{
        // The arguments are positional and must match Word's constructor order. The three legacy
        // ids and orderNumber are all Int, so swapping any two of them would still compile.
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
            visibility
        )
    }

    companion object {
        const val MY_WORD_FIXED_LEGACY_ID = 1
    }
}
