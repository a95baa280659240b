/*
 * Holds one word record with English and Japanese text, answer choices, audio URL and dates, and
 * converts it into a WordFirebaseModel by copying each field and wrapping both dates in Firebase
 * Timestamps.
 */
package link.prirovex.mikanandroid.data.firestore.entity

import com.google.firebase.Timestamp
import java.util.Date
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.DateSerializers

/**
 * Every property has a default, so decoding tolerates missing fields and the JVM gets a
 * no-argument constructor.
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
    @Serializable(with = DateSerializers::class)
    val createdAt: Date = Date(),
    @Serializable(with = DateSerializers::class)
    var updatedAt: Date = Date(),
    var partOfSpeech: String = "",
    val visibility: String = "visible"
) {
    fun convertToFirebaseModel(): WordFirebaseModel {
        // Arguments are positional, so their order must match WordFirebaseModel's constructor;
        // shifting same-typed Int or String parameters there would swap values without a compile
        // error.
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
            visibility
        )
    }
}
