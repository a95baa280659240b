/*
 * Word entity holding a vocabulary entry's English and Japanese text, answer choices, audio URL,
 * timestamps and part of speech, with conversions to the local database model and the Firestore
 * model. Both conversions copy the same fields positionally, differing only in the chapter id and
 * the date type.
 */
package link.prirovex.mikanandroid.domain.entity

import com.google.firebase.Timestamp
import java.util.Date
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.data.datasource.local.db.entity.WordLocalModel
import link.prirovex.mikanandroid.data.datasource.remote.firestore.entity.WordFirebaseModel
import link.prirovex.mikanandroid.legacy.DateSerializer

/**
 * Every property has a default, so decoding accepts input missing any field; createdAt and
 * updatedAt default to the time the object is built, and both dates go through DateSerializer.
 */
@Serializable
data class Word(
    val id: String = "",
    var legacyCategoryId: Int = 0,
    val legacyId: Int = 0,
    var legacyRankId: Int = 0,
    var orderNumber: Int = 0,
    var englishText: String = "",
    var japaneseText: String = "",
    val japaneseChoices: List<String> = emptyList(),
    val englishChoices: List<String> = emptyList(),
    val audioUrl: String = "",
    @Serializable(with = DateSerializer::class)
    val createdAt: Date = Date(),
    @Serializable(with = DateSerializer::class)
    var updatedAt: Date = Date(),
    var partOfSpeech: String = "",
    val visibility: String = "visible",
) {
    /**
     * The chapter id is not kept on Word, so the caller supplies it, and it is passed second.
     * Arguments are positional, so their order must match the WordLocalModel constructor.
     */
    fun toLocalModel(chapterId: String): WordLocalModel =
        WordLocalModel(
            id,
            chapterId,
            legacyCategoryId,
            legacyId,
            legacyRankId,
            orderNumber,
            englishText,
            japaneseText,
            japaneseChoices,
            englishChoices,
            audioUrl,
            createdAt,
            updatedAt,
            partOfSpeech,
            visibility,
        )

    /**
     * No chapter id here; both dates are wrapped in Firebase Timestamp objects, while the other
     * fields are passed positionally in declaration order.
     */
    fun toFirebaseModel(): WordFirebaseModel =
        WordFirebaseModel(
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

    // Numeric code of the part of speech; unknown values map to 3, the same as "Adverb".
    val partOfSpeechCode: Int
        get() =
            when (partOfSpeech) {
                "Other" -> 12
                "Conjunction" -> 7
                "Adverb" -> 3
                "Noun" -> 1
                "AuxiliaryVerb" -> 9
                "Pronoun" -> 8
                "TransitiveVerb" -> 10
                "Idiom" -> 5
                "IntransitiveVerb" -> 11
                "Adjective" -> 2
                "Preposition" -> 6
                "Verb" -> 4
                else -> 3
            }
}
