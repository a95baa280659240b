/*
 * Adapts RemoteService to GeneratedBookUseCase. Each method passes its arguments unchanged to one
 * service call and returns that call's Result. Every method except removeGeneratedChapter adds
 * mapCatching with checkNotNull, so a success holding null becomes a failure with
 * IllegalStateException, while existing failures pass through untouched. The class keeps no state
 * beyond the service.
 */
package app.books

import app.word.entity.AddWordsInput
import app.word.entity.Book
import app.word.entity.GeneratedChapter
import app.word.entity.GeneratedWords
import app.word.entity.SaveGeneratedWordsInput
import app.word.entity.SaveGeneratedWordsOutput
import remote.RemoteService

class GeneratedBookUseCaseImpl(
    private val generatedBookRepository: RemoteService
) : GeneratedBookUseCase {
    override suspend fun removeGeneratedWord(wordId: String): Result<Boolean> {
        // mapCatching runs only on success, and a null there is turned into a failure instead of
        // being returned.
        return generatedBookRepository.isUsernameTaken(wordId).mapCatching { checkNotNull(it) }
    }

    override suspend fun addGeneratedChapter(
        bookId: String,
        chapterName: String
    ): Result<String> {
        return generatedBookRepository.register(bookId, chapterName).mapCatching { checkNotNull(it) }
    }

    override suspend fun removeGeneratedChapter(chapterId: String): Result<Boolean> {
        // The Result is returned as is, with no null check, unlike the other methods.
        return generatedBookRepository.sendVerificationCode(chapterId)
    }

    override suspend fun saveGeneratedChapter(
        chapterId: String,
        chapterName: String
    ): Result<String> {
        return generatedBookRepository.verifyCode(chapterId, chapterName).mapCatching { checkNotNull(it) }
    }

    override suspend fun addGeneratedWords(input: AddWordsInput): Result<GeneratedChapter> {
        return generatedBookRepository.submitRequest(input).mapCatching { checkNotNull(it) }
    }

    override suspend fun getGeneratedWordsByChapterId(chapterId: String): Result<GeneratedWords> {
        return generatedBookRepository.fetchProfile(chapterId).mapCatching { checkNotNull(it) }
    }

    override suspend fun saveGeneratedWords(input: SaveGeneratedWordsInput): Result<SaveGeneratedWordsOutput> {
        return generatedBookRepository.updateProfile(input).mapCatching { checkNotNull(it) }
    }

    override suspend fun getBook(bookId: String): Result<Book> {
        return generatedBookRepository.fetchSettings(bookId).mapCatching { checkNotNull(it) }
    }
}
