/*
 * Applies a batch of legacy study records (Word2) to a book's chapters and words, in three
 * variants that differ in how a result is judged and which word method records it. Each first
 * checks that every legacy word matches a chapter and word, then adjusts remembered and
 * not-remembered counters on the studied book and chapter, records the study on each word and
 * stamps both with the current time. The counters change on the StudiedBook and studied chapter
 * objects this instance already holds, so the receiver sees them too; only the chapter list is
 * rebuilt. Any exception is reported and yields null.
 */
package link.prirovex.mikanandroid.legacy.domain.model

import java.util.Date
import kotlinx.serialization.Serializable
import app.util.CrashReporter
import link.prirovex.mikanandroid.legacy.Word2

@Serializable
data class BookContent(
    val bookCover: BookCover,
    val chapterDetails: List<ChapterDetail>
) {
    /**
     * Judges a legacy word by incorrectCount: for a new word, zero or less counts as remembered;
     * for a word already counted, only exactly zero does. With matchByText, words pair by equal
     * English and Japanese text, otherwise by legacyId, and the first match wins.
     */
    fun mergeLegacyWords(legacyWords: List<Word2>, matchByText: Boolean): BookContent? = try {
        val book = bookCover.studiedBook

        // Every group and word is matched before any record changes, so a missing match leaves
        // the book, chapter and word records untouched.
        legacyWords.groupBy { it.category.id + "." + it.rankId }.forEach { (id, group) ->
            val detail = chapterDetails.first { "${it.chapterCover.chapter.legacyCategoryId}.${it.chapterCover.chapter.legacyRankId}" == id }
            group.forEach { legacyWord ->
                if (matchByText) {
                    detail.words.first { it.word.englishText == legacyWord.english && it.word.japaneseText == legacyWord.japanese }
                } else {
                    detail.words.first { it.word.legacyId == legacyWord.id }
                }
            }
        }

        // Legacy words are grouped by "categoryId.rankId", which identifies a chapter
        val newChapterDetails = legacyWords.groupBy { it.category.id + "." + it.rankId }.map { (id, legacyWords) ->
            val chapterDetail = chapterDetails.first { "${it.chapterCover.chapter.legacyCategoryId}.${it.chapterCover.chapter.legacyRankId}" == id }

            val chapter = chapterDetail.chapterCover.studiedChapter

            // Each legacy word is handled on its own, so two entries that match the same word each
            // pass through the counter checks and are each recorded.
            val words = legacyWords.map { legacyWord ->
                val word = if (matchByText) {
                    chapterDetail.words.first {
                        it.word.englishText == legacyWord.english && it.word.japaneseText == legacyWord.japanese
                    }
                } else {
                    chapterDetail.words.first { it.word.legacyId == legacyWord.id }
                }

                // A new word only raises one counter, while a word already counted moves between
                // the two counters when the legacy result disagrees with its masterRatio, with 0.2
                // as the line; e.g. masterRatio 0.1 with incorrectCount 0 takes one from the
                // chapter's notRemembered, adds one to its remembered and adds one to the book.
                if (word.studiedWord.isNewLearnWord()) {
                    if (legacyWord.incorrectCount <= 0) {
                        chapter.rememberedWordCount++
                        book.rememberedWordCount++
                    } else {
                        chapter.notRememberedWordCount++
                    }
                } else {
                    when {
                        legacyWord.incorrectCount == 0 && word.studiedWord.masterRatio <= 0.2 -> {
                            chapter.notRememberedWordCount--
                            chapter.rememberedWordCount++
                            book.rememberedWordCount++
                        }
                        legacyWord.incorrectCount != 0 && word.studiedWord.masterRatio > 0.2 -> {
                            chapter.notRememberedWordCount++
                            chapter.rememberedWordCount--
                            book.rememberedWordCount--
                        }
                        else -> Unit
                    }
                }

                // Runs after the counter checks, so any change it makes to the word's state does
                // not affect them for this legacy word.
                word.recordCardStudy(legacyWord)
                word
            }

            // One Date is taken per chapter group, so with several groups the book ends up with
            // the time of the last group processed.
            val date = Date()
            book.updatedAt = date
            book.studiedAt = date
            chapter.updatedAt = date
            chapter.studiedAt = date

            ChapterDetail(chapterDetail.chapterCover, words)
        }

        // The result holds only the chapters that had legacy words, each with only its matched
        // words; other chapters and words are not carried into the returned copy.
        copy(chapterDetails = newChapterDetails)
    } catch (e: Exception) {
        // A failed match from first throws NoSuchElementException and ends up here, as does any
        // other failure.
        CrashReporter.recordException(e)
        null
    }

    /**
     * Judges new words by isRememberedFirstTime and others by isRemembered, and can unlock each
     * chapter it touches. A chapter with no match returns null at once without being reported,
     * while a word with no match throws and is reported.
     */
    fun updateStudyProgress(
        legacyWords: List<Word2>,
        skipUnlock: Boolean,
        forceUnlock: Boolean = false,
        matchByText: Boolean = false
    ): BookContent? = try {
        val book = bookCover.studiedBook

        // Every group and word is matched before any record changes, so a missing match leaves
        // the book, chapter and word records untouched.
        legacyWords.groupBy { "${it.category.id}.${it.rankId}" }.forEach { (id, group) ->
            val detail = chapterDetails.firstOrNull { "${it.chapterCover.chapter.legacyCategoryId}.${it.chapterCover.chapter.legacyRankId}" == id }
                ?: return null
            group.forEach { legacyWord ->
                if (matchByText) {
                    detail.words.first { it.word.englishText == legacyWord.english && it.word.japaneseText == legacyWord.japanese }
                } else {
                    detail.words.first { it.word.legacyId == legacyWord.id }
                }
            }
        }

        val newChapterDetails = legacyWords.groupBy { "${it.category.id}.${it.rankId}" }.map { (id, legacyWords) ->
            val chapterDetail = chapterDetails.firstOrNull { "${it.chapterCover.chapter.legacyCategoryId}.${it.chapterCover.chapter.legacyRankId}" == id }
                ?: return null

            val chapter = chapterDetail.chapterCover.studiedChapter
            // forceUnlock overrides skipUnlock: with forceUnlock true, hasUnlocked is always set;
            // otherwise a locked chapter is unlocked only when skipUnlock is false.
            if ((!chapter.hasUnlocked && !skipUnlock) || forceUnlock) {
                chapter.hasUnlocked = true
            }

            val words = legacyWords.map { legacyWord ->
                val word = if (matchByText) {
                    chapterDetail.words.first {
                        it.word.englishText == legacyWord.english && it.word.japaneseText == legacyWord.japanese
                    }
                } else {
                    chapterDetail.words.first { it.word.legacyId == legacyWord.id }
                }

                if (word.studiedWord.isNewLearnWord()) {
                    if (legacyWord.isRememberedFirstTime) {
                        book.rememberedWordCount++
                        chapter.rememberedWordCount++
                    } else {
                        chapter.notRememberedWordCount++
                    }
                } else if (legacyWord.isRemembered && word.studiedWord.masterRatio <= 0.2) {
                    chapter.notRememberedWordCount--
                    chapter.rememberedWordCount++
                    book.rememberedWordCount++
                } else if (!legacyWord.isRemembered && word.studiedWord.masterRatio > 0.2) {
                    chapter.notRememberedWordCount++
                    chapter.rememberedWordCount--
                    book.rememberedWordCount--
                }

                // Records the result through the multiple-choice path, where mergeLegacyWords uses
                // the card path and markStudiedWords uses recordStudyResult.
                word.recordChoiceStudy(legacyWord)
                word
            }

            val date = Date()
            book.updatedAt = date
            book.studiedAt = date
            chapter.updatedAt = date
            chapter.studiedAt = date

            ChapterDetail(chapterDetail.chapterCover, words)
        }

        copy(chapterDetails = newChapterDetails)
    } catch (e: Exception) {
        CrashReporter.recordException(e)
        null
    }

    /**
     * Branches on hasStudied rather than isNewLearnWord and judges every result by isRemembered;
     * no chapter is unlocked here.
     */
    fun markStudiedWords(
        legacyWords: List<Word2>,
        matchByText: Boolean = false
    ): BookContent? = try {
        val book = bookCover.studiedBook

        // Every group and word is matched before any record changes, so a missing match leaves
        // the book, chapter and word records untouched.
        legacyWords.groupBy { "${it.category.id}.${it.rankId}" }.forEach { (id, group) ->
            val detail = chapterDetails.first { "${it.chapterCover.chapter.legacyCategoryId}.${it.chapterCover.chapter.legacyRankId}" == id }
            group.forEach { legacyWord ->
                if (matchByText) {
                    detail.words.first { it.word.englishText == legacyWord.english && it.word.japaneseText == legacyWord.japanese }
                } else {
                    detail.words.first { it.word.legacyId == legacyWord.id }
                }
            }
        }

        val newChapterDetails = legacyWords.groupBy { "${it.category.id}.${it.rankId}" }.map { (id, legacyWords) ->
            val chapterDetail = chapterDetails.first {
                "${it.chapterCover.chapter.legacyCategoryId}.${it.chapterCover.chapter.legacyRankId}" == id
            }

            val chapter = chapterDetail.chapterCover.studiedChapter

            val words = legacyWords.map { legacyWord ->
                val word = if (matchByText) {
                    chapterDetail.words.first {
                        it.word.englishText == legacyWord.english && it.word.japaneseText == legacyWord.japanese
                    }
                } else {
                    chapterDetail.words.first { it.word.legacyId == legacyWord.id }
                }

                // For a studied word, a disagreement moves one count between the chapter's two
                // counters; for an unstudied word, only the remembered counts change, and
                // notRememberedWordCount is left as it is.
                if (word.studiedWord.hasStudied()) {
                    when {
                        legacyWord.isRemembered && word.studiedWord.masterRatio <= 0.2 -> {
                            chapter.notRememberedWordCount--
                            chapter.rememberedWordCount++
                            book.rememberedWordCount++
                        }
                        !legacyWord.isRemembered && word.studiedWord.masterRatio > 0.2 -> {
                            chapter.notRememberedWordCount++
                            chapter.rememberedWordCount--
                            book.rememberedWordCount--
                        }
                        else -> Unit
                    }
                } else if (legacyWord.isRemembered && word.studiedWord.masterRatio <= 0.2) {
                    chapter.rememberedWordCount++
                    book.rememberedWordCount++
                } else if (!legacyWord.isRemembered && word.studiedWord.masterRatio > 0.2) {
                    // e.g. an unstudied word with masterRatio 0.5 and isRemembered false lowers
                    // both the chapter's and the book's remembered count by one.
                    chapter.rememberedWordCount--
                    book.rememberedWordCount--
                }

                word.recordStudyResult(legacyWord)
                word
            }

            val date = Date()
            book.updatedAt = date
            book.studiedAt = date
            chapter.updatedAt = date
            chapter.studiedAt = date

            ChapterDetail(chapterDetail.chapterCover, words)
        }

        copy(chapterDetails = newChapterDetails)
    } catch (e: Exception) {
        CrashReporter.recordException(e)
        null
    }
}
