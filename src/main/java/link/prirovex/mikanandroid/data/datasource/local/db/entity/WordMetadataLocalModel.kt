/*
 * Room table holding the detail text of one English word in a book chapter: example sentences in
 * English and Japanese, origin notes and up to three synonyms. Only bookId, chapterId and
 * englishText must be given; every other text column defaults to null.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * The table takes the class name and the columns take the property names. No index or uniqueness
 * covers bookId, chapterId or englishText, so the same word can be stored twice. createdAt and
 * updatedAt default to the time the object is constructed, not the time of insert.
 */
@Entity
data class WordMetadataLocalModel(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val bookId: String,
    val chapterId: String,
    val englishText: String,
    val nuanceSentence: String? = null,
    val sampleSentenceEn1: String? = null,
    val sampleSentenceEn1HighlightedWord: String? = null,
    val sampleSentenceJa1: String? = null,
    val sampleSentenceEn2: String? = null,
    val sampleSentenceEn2HighlightedWord: String? = null,
    val sampleSentenceJa2: String? = null,
    val originTitle: String? = null,
    val originDescription: String? = null,
    val wordWithSameOriginTitle: String? = null,
    val wordWithSameOriginDescription: String? = null,
    val synonym1En: String? = null,
    val synonym1Ja: String? = null,
    val synonym2En: String? = null,
    val synonym2Ja: String? = null,
    val synonym3En: String? = null,
    val synonym3Ja: String? = null,
    val createdAt: Date = Date(),
    val updatedAt: Date = Date()
)
