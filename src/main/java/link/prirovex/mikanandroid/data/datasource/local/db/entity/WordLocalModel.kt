/*
 * Holds one word as it is stored locally: its position, English and Japanese texts, answer choices
 * in both languages, audio location, timestamps, part of speech and visibility. toWord turns it
 * into the domain Word.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import link.prirovex.mikanandroid.domain.entity.Word
import java.util.Date

// 単語モデル
// 最小単位
data class WordLocalModel(
    val id: String,
    val ownerChapterId: String,
    var legacyCategoryId: Int,
    val legacyId: Int,
    var legacyRankId: Int,
    val orderNumber: Int,
    var englishText: String,
    var japaneseText: String,
    val japaneseChoices: List<String>,
    val englishChoices: List<String>,
    val audioUrl: String,
    val createdAt: Date,
    var updatedAt: Date,
    var partOfSpeech: String,
    val visibility: String,
) {

    /**
     * Passes every field to Word except ownerChapterId, which the domain entity does not take, so
     * the owning chapter is lost after conversion.
     */
    fun toWord(): Word {
        return Word(
            id = id,
            legacyCategoryId = legacyCategoryId,
            legacyId = legacyId,
            legacyRankId = legacyRankId,
            orderNumber = orderNumber,
            englishText = englishText,
            japaneseText = japaneseText,
            japaneseChoices = japaneseChoices,
            englishChoices = englishChoices,
            audioUrl = audioUrl,
            createdAt = createdAt,
            updatedAt = updatedAt,
            partOfSpeech = partOfSpeech,
            visibility = visibility,
        )
    }
}
