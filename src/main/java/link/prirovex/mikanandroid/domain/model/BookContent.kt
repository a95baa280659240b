/*
 * Applies legacy history items to a book's progress counters and words, and filters a word list by
 * the user's filter settings. Each apply method groups items by a "bookId.chapterId" key, finds
 * the matching chapter and word, adjusts mastered and learning counts on the chapter's and book's
 * studied records in place, merges the item into the word, stamps both records with the current
 * time, and returns a copy. The apply methods differ in which history field decides a count move
 * and which merge they call on the word. A failed lookup yields null, but counters already changed
 * stay changed.
 */
package link.prirovex.mikanandroid.domain.model

import kotlinx.serialization.Serializable
import timber.log.Timber
import java.util.Date
import link.prirovex.mikanandroid.legacy.HistoryItem
import wk.UserPreferences

/**
 * Carries a book's cover, with its studied record, and one detail per chapter; the apply methods
 * change the studied records reachable from these fields in place.
 */
@Serializable
data class BookContent(
    val bookCover: BookCover,
    val chapterDetails: List<ChapterDetail>
) {
    /** The legacy word list's name for applying its changed words (their checks) to the book. */
    fun withUpdatedWords(words: List<HistoryItem>): BookContent? = applyLegacyWords(words, false)

    /**
     * The counts follow missCount. For a new word, zero or fewer misses counts it as mastered in
     * both chapter and book; otherwise it counts as learning in the chapter only. For an older
     * word, no misses with a prior missRate at or under 0.2 moves it from learning to mastered.
     * Misses with a prior rate above 0.2 move it back, and the other two combinations change
     * nothing. Example: missRate 0.1 and missCount 0 gives learning -1 and mastered +1, while
     * missRate 0.25 and missCount 0 leaves the counts alone.
     */
    fun applyLegacyWords(legacyWords: List<HistoryItem>, isWritingMode: Boolean): BookContent? =
        try {
            // studiedBook is changed in place, and the copy at the end reuses the same bookCover,
            // so the receiver and the result share these counter changes.
            val mutation = bookCover.studiedBook
            val legacyChapterWordsMap =
                legacyWords.groupBy { "${it.book!!.id}.${it.chapterId}" }
            val newChapterDetails = legacyChapterWordsMap.map { (chapterId, legacyCharptersMap) ->
                val oldChapterDetail =
                    chapterDetails.first { "${it.chapterCover.chapter.bookId}.${it.chapterCover.chapter.chapterId}" == chapterId }
                val mutatedChapter = oldChapterDetail.chapterCover.studiedChapter
                // One entry per history item, in history order, so a word listed twice is counted,
                // merged and returned twice; words without items are left out of the new chapter.
                val mutatedWords = legacyCharptersMap.map { historyItem ->
                    val word =
                        if (isWritingMode)
                            // Writing mode matches by spelling, so the first word with a repeated
                            // spelling wins.
                            oldChapterDetail.words.first { it.word.spelling == historyItem.spelling }
                        else
                            oldChapterDetail.words.first { it.word.id == historyItem.wordId }
                    if (word.studiedWord.isNew) {
                        if (historyItem.missCount <= 0) {
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount + 1
                            mutation.masteredCount = mutation.masteredCount + 1
                        } else {
                            mutatedChapter.learningCount = mutatedChapter.learningCount + 1
                        }
                    } else {
                        // missRate is read before mergeLegacyCounts runs, so the 0.2 threshold
                        // uses the word's rate from before this item.
                        if (historyItem.missCount == 0 && word.studiedWord.missRate <= .2) {
                            mutatedChapter.learningCount = mutatedChapter.learningCount - 1
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount + 1
                            mutation.masteredCount = mutation.masteredCount + 1
                        } else if (historyItem.missCount != 0 && word.studiedWord.missRate > .2) {
                            mutatedChapter.learningCount = mutatedChapter.learningCount + 1
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount - 1
                            mutation.masteredCount = mutation.masteredCount - 1
                        }
                    }
                    word.mergeLegacyCounts(historyItem)
                    word
                }
                // One timestamp per chapter, so the book's updatedAt and studiedAt end up holding
                // the time of the last chapter processed.
                val now = Date()
                mutation.updatedAt = now
                mutation.studiedAt = now
                mutatedChapter.updatedAt = now
                mutatedChapter.studiedAt = now
                // Keeps the old chapterCover object, whose studiedChapter was just mutated.
                ChapterDetail(oldChapterDetail.chapterCover, mutatedWords)
            }
            // Only chapters that had history items appear in the result; the others are dropped
            // from chapterDetails.
            copy(bookCover = bookCover, chapterDetails = newChapterDetails)
        } catch (e: Exception) {
            // Exceptions are logged and reported as null, and counter changes made before the
            // throw are not rolled back.
            Timber.e(e)
            null
        }

    /**
     * Follows the same flow as applyLegacyWords, but isCorrect decides the counts and
     * mergeLegacyRecall is called. A missing book becomes the text "null" in the key instead of
     * throwing.
     */
    fun applyLegacyWordsRecorded(legacyWords: List<HistoryItem>, isWritingMode: Boolean = false): BookContent? =
        try {
            val mutation = bookCover.studiedBook
            val legacyChapterWordsMap =
                legacyWords.groupBy { "${it.book?.id}.${it.chapterId}" }
            val newChapterDetails = legacyChapterWordsMap.map { (chapterId, legacyCharptersMap) ->
                val oldChapterDetail =
                    chapterDetails.first { "${it.chapterCover.chapter.bookId}.${it.chapterCover.chapter.chapterId}" == chapterId }
                val mutatedChapter = oldChapterDetail.chapterCover.studiedChapter
                val mutatedWords = legacyCharptersMap.map { historyItem ->
                    val word =
                        if (isWritingMode)
                            oldChapterDetail.words.first { it.word.spelling == historyItem.spelling }
                        else
                            oldChapterDetail.words.first { it.word.id == historyItem.wordId }
                    // For a studied word, the learning/mastered move follows isCorrect with the
                    // 0.2 missRate rule. For a word not yet studied, the same conditions only
                    // raise or lower mastered counts and leave learning untouched. Example: not
                    // studied, correct, missRate 0.2 gives mastered +1 in chapter and book.
                    if (word.studiedWord.isStudied) {
                        if (historyItem.isCorrect && word.studiedWord.missRate <= .2) {
                            mutatedChapter.learningCount = mutatedChapter.learningCount - 1
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount + 1
                            mutation.masteredCount = mutation.masteredCount + 1
                        } else if (!historyItem.isCorrect && word.studiedWord.missRate > .2) {
                            mutatedChapter.learningCount = mutatedChapter.learningCount + 1
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount - 1
                            mutation.masteredCount = mutation.masteredCount - 1
                        }
                    } else {
                        if (historyItem.isCorrect && word.studiedWord.missRate <= .2) {
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount + 1
                            mutation.masteredCount = mutation.masteredCount + 1
                        } else if (!historyItem.isCorrect && word.studiedWord.missRate > .2) {
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount - 1
                            mutation.masteredCount = mutation.masteredCount - 1
                        }
                    }
                    word.mergeLegacyRecall(historyItem)
                    word
                }
                val now = Date()
                mutation.updatedAt = now
                mutation.studiedAt = now
                mutatedChapter.updatedAt = now
                mutatedChapter.studiedAt = now
                ChapterDetail(oldChapterDetail.chapterCover, mutatedWords)
            }
            copy(bookCover = bookCover, chapterDetails = newChapterDetails)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

    /**
     * When a chapter is missing, the whole call returns null directly, without logging. A missing
     * word still throws into the catch.
     */
    fun applyLegacyWordsMarked(legacyWords: List<HistoryItem>, isListeningMode: Boolean, isSpeakingMode: Boolean = false, isWritingMode: Boolean = false): BookContent? =
        try {
            val mutation = bookCover.studiedBook
            val legacyChapterWordsMap =
                legacyWords.groupBy { "${it.book?.id}.${it.chapterId}" }
            val newChapterDetails = legacyChapterWordsMap.map { (chapterId, legacyCharptersMap) ->
                val oldChapterDetail =
                    chapterDetails.firstOrNull { "${it.chapterCover.chapter.bookId}.${it.chapterCover.chapter.chapterId}" == chapterId }
                        ?: return null
                val mutatedChapter = oldChapterDetail.chapterCover.studiedChapter
                // Marks the chapter studied when it was not and the session is not listening, and
                // always in speaking mode; nothing here sets it back to false.
                if ((!mutatedChapter.isStudied && !isListeningMode) || isSpeakingMode) {
                    mutatedChapter.isStudied = true
                }
                val mutatedWords = legacyCharptersMap.map { historyItem ->
                    val word =
                        if (isWritingMode)
                            oldChapterDetail.words.first { it.word.spelling == historyItem.spelling }
                        else
                            oldChapterDetail.words.first { it.word.id == historyItem.wordId }
                    // A new word counts as mastered only on a perfect answer, and any other answer
                    // makes it learning in the chapter. Older words follow the isCorrect and 0.2
                    // missRate rule of applyLegacyWordsRecorded.
                    if (word.studiedWord.isNew) {
                        if (historyItem.isPerfect) {
                            mutation.masteredCount = mutation.masteredCount + 1
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount + 1
                        } else {
                            mutatedChapter.learningCount = mutatedChapter.learningCount + 1
                        }
                    } else {
                        if (historyItem.isCorrect && word.studiedWord.missRate <= .2) {
                            mutatedChapter.learningCount = mutatedChapter.learningCount - 1
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount + 1
                            mutation.masteredCount = mutation.masteredCount + 1
                        } else if (!historyItem.isCorrect && word.studiedWord.missRate > .2) {
                            mutatedChapter.learningCount = mutatedChapter.learningCount + 1
                            mutatedChapter.masteredCount = mutatedChapter.masteredCount - 1
                            mutation.masteredCount = mutation.masteredCount - 1
                        }
                    }
                    word.mergeLegacyAnswer(historyItem)
                    word
                }
                val now = Date()
                mutation.updatedAt = now
                mutation.studiedAt = now
                mutatedChapter.updatedAt = now
                mutatedChapter.studiedAt = now
                ChapterDetail(oldChapterDetail.chapterCover, mutatedWords)
            }
            copy(bookCover = bookCover, chapterDetails = newChapterDetails)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

    /**
     * Reads only its arguments, not this book's chapters. wordFilterType 0 keeps new words, 1
     * keeps learning words, 2 returns the list unchanged, and 3 narrows by levelFilterType; any
     * other value yields an empty list.
     */
    fun filterWordsByMode(userManager: UserPreferences, words: List<Word>): List<Word> =
        when (userManager.wordFilterType) {
            0 -> words.filter { it.studiedWord.isNew  }
            1 -> words.filter { it.studiedWord.isLearning  }
            3 -> when (userManager.levelFilterType) {
                0 -> words.filter { it.studiedWord.isLevel0 }
                1 -> words.filter { it.studiedWord.isLevel1  }
                2 -> words.filter { it.studiedWord.isLevel2  }
                // Level 3 selects with isLearning rather than a level property.
                3 -> words.filter { it.studiedWord.isLearning  }
                4 -> words.filter { it.studiedWord.isLevel4  }
                5 -> words.filter { it.studiedWord.isLevel5 }
                else -> listOf()
            }
            2 -> words
            else -> listOf()
        }
}
