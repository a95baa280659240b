/*
 * Holds a word entity with its study record and folds results from a legacy HistoryItem into that
 * record. Each of the three merge methods changes the shared studiedWord in place. Each picks a
 * masterRatio from fixed steps (0.0, 0.2, 0.4, 0.7 or 1.0), then stamps updatedAt and studiedAt
 * with one Date and adds the DateParser date string to studiedDates once. Only the card and answer
 * merges also update counters.
 */
package link.prirovex.mikanandroid.domain.model

import java.util.Date
import kotlinx.serialization.Serializable
import link.prirovex.mikanandroid.domain.entity.StudiedWord
import link.prirovex.mikanandroid.domain.entity.Word as WordEntity
import link.prirovex.mikanandroid.utils.DateParser
import link.prirovex.mikanandroid.legacy.HistoryItem

@Serializable
data class Word(
    val word: WordEntity,
    val studiedWord: StudiedWord
) {
    /**
     * Adds one correct and the legacy incorrect count to the card counters before scoring, so the
     * sums use the new values. For example, legacy correct 2, stored correct 2 after the increment
     * and stored incorrect 1 gives 2+2-1 = 3, so the ratio is 0.7. Any legacy incorrect count
     * forces 0.2 first.
     */
    fun mergeLegacyCounts(legacyWord: HistoryItem) {

        studiedWord.cardsCorrectCount += 1
        studiedWord.cardsIncorrectCount += legacyWord.cardsIncorrectCount()

        studiedWord.masterRatio = when {
            legacyWord.cardsIncorrectCount() != 0 -> 0.2
            legacyWord.cardsCorrectCount() + studiedWord.cardsCorrectCount - studiedWord.cardsIncorrectCount > 3 -> 1.0
            legacyWord.cardsCorrectCount() + studiedWord.cardsCorrectCount - studiedWord.cardsIncorrectCount == 3 -> 0.7
            else -> 0.4
        }

        val now = Date()
        studiedWord.updatedAt = now
        studiedWord.studiedAt = now
        // Copies the list into a mutable one and appends the date string only if it is absent, so
        // repeated merges that produce the same string leave a single entry.
        studiedWord.studiedDates = studiedWord.studiedDates.toMutableList().apply {
            DateParser.getDateString(0).also { today ->
                if (!contains(today)) {
                    add(today)
                }
            }
        }
    }

    /**
     * Counts one choice answer as correct or incorrect based on isCorrect and records the latest
     * duration and correctness. It then scores: isRemembered false forces 0.2 before the sum of
     * legacy and stored choice counts is compared with 3.
     */
    fun mergeLegacyAnswer(legacyWord: HistoryItem) {
        when (legacyWord.isCorrect()) {
            true -> studiedWord.choicesCorrectCount += 1
            false -> studiedWord.choicesIncorrectCount += 1
        }

        // Scales answerDuration by 1000 and truncates to Int, so 1.5 becomes 1500.
        studiedWord.choicesLatestDuration = (legacyWord.answerDuration() * 1000).toInt()
        studiedWord.choicesLatestIsCorrected = legacyWord.isCorrect()
        studiedWord.masterRatio = when {
            !legacyWord.isRemembered() -> 0.2
            legacyWord.choicesCorrectCount() + studiedWord.choicesCorrectCount - studiedWord.choicesIncorrectCount > 3 -> 1.0
            legacyWord.choicesCorrectCount() + studiedWord.choicesCorrectCount - studiedWord.choicesIncorrectCount == 3 -> 0.7
            else -> 0.4
        }

        val today = Date()
        studiedWord.updatedAt = today
        studiedWord.studiedAt = today
        studiedWord.studiedDates = studiedWord.studiedDates.toMutableList().apply {
            DateParser.getDateString(0).also { today ->
                if (!contains(today)) {
                    add(today)
                }
            }
        }
    }

    /**
     * Sets only the ratio and dates, no counters. A word that is not remembered scores 0.0 when
     * the record has no answer counts and 0.2 when it has some; a remembered word scores 0.4.
     */
    fun mergeLegacyRecall(legacyWord: HistoryItem) {
        studiedWord.masterRatio = when {
            !legacyWord.isRemembered() && !studiedWord.hasAnyAnswerCount -> 0.0
            !legacyWord.isRemembered() && studiedWord.hasAnyAnswerCount -> 0.2
            legacyWord.isRemembered() -> 0.4
            else -> 0.4
        }

        val today = Date()
        studiedWord.updatedAt = today
        studiedWord.studiedAt = today
        studiedWord.studiedDates = studiedWord.studiedDates.toMutableList().apply {
            DateParser.getDateString(0).also { today ->
                if (!contains(today)) {
                    add(today)
                }
            }
        }
    }
}
