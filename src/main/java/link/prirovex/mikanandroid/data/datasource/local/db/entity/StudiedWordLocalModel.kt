/*
 * Local record of one studied word's progress, mapped field for field to the domain StudiedWord.
 * It holds the mastery ratio, correct and incorrect counts for cards and choices, the latest
 * choice result and the studied dates.
 */
package link.prirovex.mikanandroid.data.datasource.local.db.entity

import java.util.Date
import link.prirovex.mikanandroid.domain.entity.StudiedWord

data class StudiedWordLocalModel constructor(
    val wordId: String,
    val chapterOwnerId: String,
    var masterRatio: Double,
    var cardsCorrectCount: Int,
    var cardsIncorrectCount: Int,
    var choicesCorrectCount: Int,
    var choicesIncorrectCount: Int,
    var choicesLatestDuration: Int,
    var choicesLatestIsCorrected: Boolean,
    var updatedAt: Date,
    var createdAt: Date,
    var studiedAt: Date,
    var studiedDates: List<String>,
    var wordPath: String?
) {
    /**
     * Every field except chapterOwnerId is passed by position, so reordering StudiedWord's
     * parameters changes which value lands where.
     */
    fun toStudiedWord() = StudiedWord(
        wordId,
        masterRatio,
        cardsCorrectCount,
        cardsIncorrectCount,
        choicesCorrectCount,
        choicesIncorrectCount,
        choicesLatestDuration,
        choicesLatestIsCorrected,
        updatedAt,
        createdAt,
        studiedAt,
        studiedDates,
        wordPath
    )
}
