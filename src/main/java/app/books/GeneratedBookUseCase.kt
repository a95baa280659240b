/*
 * Declares the operations on generated books, chapters and words. Each one suspends and returns a
 * Kotlin Result, so callers handle failure as a value. GeneratedBookUseCaseImpl fulfils it by
 * forwarding each call to a RemoteService.
 */
package app.books

import app.word.entity.AddWordsInput
import app.word.entity.Book
import app.word.entity.GeneratedChapter
import app.word.entity.GeneratedWords
import app.word.entity.SaveGeneratedWordsInput
import app.word.entity.SaveGeneratedWordsOutput

interface GeneratedBookUseCase {
    suspend fun removeGeneratedWord(wordId: String): Result<Boolean>
    /**
     * Succeeds with a String from the service, which the implementation checks is non-null.
     */
    suspend fun addGeneratedChapter(bookId: String, chapterName: String): Result<String>
    suspend fun removeGeneratedChapter(chapterId: String): Result<Boolean>
    suspend fun saveGeneratedChapter(chapterId: String, chapterName: String): Result<String>

    suspend fun addGeneratedWords(input: AddWordsInput): Result<GeneratedChapter>
    suspend fun getGeneratedWordsByChapterId(chapterId: String): Result<GeneratedWords>
    suspend fun saveGeneratedWords(input: SaveGeneratedWordsInput): Result<SaveGeneratedWordsOutput>
    suspend fun getBook(bookId: String): Result<Book>
}
