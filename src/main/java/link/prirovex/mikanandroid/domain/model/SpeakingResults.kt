package link.prirovex.mikanandroid.domain.model

import java.util.Date
import link.prirovex.mikanandroid.legacy.Word2

/**
 * The speaking exam's answers put on the book content (written from the exam, which hands in the course's
 * grade): each answered word of a chapter, found by its legacy id, counts one right or wrong answer and is
 * studied now; words of other books are left out. Null when no word matched.
 */
fun BookContent.withResults(words: List<Word2>, @Suppress("UNUSED_PARAMETER") grade: Int): BookContent? {
    val now = Date()
    val answered = chapterDetails.flatMap { detail ->
        detail.words.mapNotNull { word -> words.firstOrNull { it.wordId == word.word.legacyId }?.let { word to it } }
    }
    if (answered.isEmpty()) return null
    answered.forEach { (word, result) ->
        if (result.isCorrect) word.studiedWord.cardsCorrectCount++ else word.studiedWord.cardsIncorrectCount++
        word.studiedWord.updatedAt = now
        word.studiedWord.studiedAt = now
    }
    bookCover.studiedBook.studiedAt = now
    return copy()
}

/** The user's own word book (not an official one). */
val BookCover.isMyWordbook: Boolean get() = !book.isOfficial

/**
 * The words checked on the speaking result are studied and remembered (found by legacy id, as [withResults]);
 * the user's own book counts them the same. Null when no word matched.
 */
fun BookContent.markStudiedWords(words: List<Word2>, @Suppress("UNUSED_PARAMETER") isMyWordbook: Boolean): BookContent? {
    val now = Date()
    val marked = chapterDetails.flatMap { it.words }.filter { word -> words.any { it.wordId == word.word.legacyId } }
    if (marked.isEmpty()) return null
    marked.forEach {
        it.studiedWord.masterRatio = 1.0
        it.studiedWord.updatedAt = now
        it.studiedWord.studiedAt = now
    }
    return copy()
}
