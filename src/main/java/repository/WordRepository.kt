package repository

import link.prirovex.mikanandroid.domain.entity.StudiedWord
import link.prirovex.mikanandroid.domain.entity.Word

/** A published book's chapter words and the user's record of them (written from the word list's view model). */
interface WordRepository {
    suspend fun getWords(bookId: String, chapterId: String): List<Word>

    suspend fun getStudiedWords(bookId: String, chapterId: String): List<StudiedWord>
}
