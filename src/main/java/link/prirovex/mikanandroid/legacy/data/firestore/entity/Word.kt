/*
 * Holds one word entry as a serializable value and converts it into a WordFirebaseModel, turning
 * both dates into Firebase Timestamps.
 */
package link.prirovex.mikanandroid.legacy.data.firestore.entity

import com.google.firebase.Timestamp
import link.prirovex.mikanandroid.legacy.DateSerializer
import kotlinx.serialization.Serializable
import java.util.Date

/**
 * Every property has a default, so a Word builds with no arguments; both choice lists default to
 * one empty string, not an empty list.
 */
@Serializable
data class Word(
    val id: String = "",
    var legacyCategoryId: Int = 0,
    val legacyId: Int = 0,
    var legacyRankId: Int = 0,
    val orderNumber: Int = 0,
    var englishText: String = "",
    var japaneseText: String = "",
    val japaneseChoices: List<String> = listOf(""),
    val englishChoices: List<String> = listOf(""),
    val audioUrl: String = "",
    @Serializable(with = DateSerializer::class)
    val createdAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date = Date(),
    var partOfSpeech: String = "",
    val visibility: String = "visible",
) {
    fun convertToFirebaseModel(): WordFirebaseModel {
        // Arguments are positional, so their order must match WordFirebaseModel's constructor;
        // swapping two same-typed Ints or Strings would still compile.
        return WordFirebaseModel(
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
            Timestamp(createdAt),
            Timestamp(updatedAt),
            partOfSpeech,
            visibility,
        )
    }
}
