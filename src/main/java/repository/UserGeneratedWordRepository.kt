package repository

import link.prirovex.mikanandroid.domain.entity.Word

/** The words of a chapter of the user's own book (written from the word list's view model). */
interface UserGeneratedWordRepository {
    suspend fun getWords(bookId: String, chapterId: String): List<Word>
}
