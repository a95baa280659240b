/*
 * Wraps a GeneratedBookDataSource so each remote call runs on Dispatchers.IO, and converts request
 * and response objects with the entity mapping extensions. It also keeps a monthly count and a
 * saved month string in SharedPreferences under two fixed keys. Remote failures are passed back
 * inside Result rather than thrown. The RemoteService overrides at the end forward to these same
 * members.
 */
package remote

import android.content.SharedPreferences
import androidx.core.content.edit
import app.study.input.GeneratedWordOrderBy
import app.word.entity.AddWordsInput
import app.word.entity.GeneratedChapter
import app.word.entity.Book
import app.word.entity.GeneratedWords
import app.word.entity.SaveGeneratedWordsInput
import app.word.entity.SaveGeneratedWordsOutput
import app.word.entity.toAddWordsRequest
import app.word.entity.toAddWordsResponse
import app.word.entity.toBook
import app.word.entity.toGeneratedWords
import app.word.entity.toSaveRequest
import app.word.entity.toSaveResponse
import app.words.mapping.GeneratedBookDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeneratedBookRepositoryImpl(
    private val remoteDataSource: GeneratedBookDataSource,
    private val preferences: SharedPreferences,
) : RemoteService {

    /**
     * The data source's Result is returned unchanged, failure included.
     */
    suspend fun removeGeneratedWord(wordId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        remoteDataSource.removeGeneratedWord(wordId)
    }

    suspend fun addGeneratedChapter(
        title: String,
        description: String,
    ): Result<String> = withContext(Dispatchers.IO) {
        // map only runs on success and keeps just chapterId. A failure passes through untouched.
        remoteDataSource.addGeneratedChapter(title, description)
            .map { it.chapterId }
    }

    suspend fun removeGeneratedChapter(chapterId: String): Result<Boolean> = withContext(Dispatchers.IO) {
        remoteDataSource.removeGeneratedChapter(chapterId)
    }

    suspend fun saveGeneratedChapter(
        title: String,
        description: String,
    ): Result<String> = withContext(Dispatchers.IO) {
        // Has the same shape as addGeneratedChapter but calls a different data source method.
        remoteDataSource.saveGeneratedChapter(title, description)
            .map { it.chapterId }
    }

    suspend fun addGeneratedWords(input: AddWordsInput): Result<GeneratedChapter> =
        withContext(Dispatchers.IO) {
            // The input is converted to a request before the call. The response is converted only
            // when the call succeeds.
            remoteDataSource.addGeneratedWords(input.toAddWordsRequest())
                .map { it.toAddWordsResponse() }
        }

    suspend fun getGeneratedWordsByChapterId(chapterId: String): Result<GeneratedWords> =
        withContext(Dispatchers.IO) {
            // The order is always WORD_ID; callers cannot choose another ordering.
            remoteDataSource.getGeneratedWordsByChapterId(chapterId, GeneratedWordOrderBy.WORD_ID)
                .map { it.toGeneratedWords() }
        }

    suspend fun getGeneratedBook(bookId: String): Result<Book> = withContext(Dispatchers.IO) {
        remoteDataSource.getGeneratedBook(bookId)
            .map { it.toBook() }
    }

    suspend fun saveGeneratedWords(input: SaveGeneratedWordsInput): Result<SaveGeneratedWordsOutput> =
        withContext(Dispatchers.IO) {
            remoteDataSource.saveGeneratedWords(input.toSaveRequest())
                .map { it.toSaveResponse() }
        }

    /**
     * Returns 0 when the key was never written or after clear.
     */
    fun getMonthlyCountOfLearnGeneratedWord(): Int {
        return preferences.getInt(MONTHLY_COUNT_OF_LEARN_GENERATED_WORD, 0)
    }

    fun setMonthlyCountOfLearnGeneratedWord(value: Int) {
        // The core-ktx edit block applies by default rather than commits, so the value is readable
        // at once but written to disk asynchronously.
        preferences.edit {
            putInt(MONTHLY_COUNT_OF_LEARN_GENERATED_WORD, value)
        }
    }

    fun clear() {
        // Removes only the count. The saved month stays, so getSavedMonthOfLearnGeneratedWord
        // still returns it afterwards.
        preferences.edit { remove(MONTHLY_COUNT_OF_LEARN_GENERATED_WORD) }
    }

    fun getSavedMonthOfLearnGeneratedWord(): String {
        // Gives an empty string when the key is absent. The elvis operator also covers the
        // nullable return of getString.
        return preferences.getString(SAVED_MONTH_OF_LEARN_GENERATED_WORD, "") ?: ""
    }

    fun setSavedMonthOfLearnGeneratedWord(month: String) {
        preferences.edit {
            putString(SAVED_MONTH_OF_LEARN_GENERATED_WORD, month)
        }
    }

    // RemoteService, the interface this class implements, names its members otherwise; each one is
    // the member above that does the same work.
    override val sessionToken: String get() = getSavedMonthOfLearnGeneratedWord()
    /**
     * Reads the stored count, so it yields 0 after clearSession.
     */
    override val statusCode: Int get() = getMonthlyCountOfLearnGeneratedWord()
    override fun setSessionToken(token: String) = setSavedMonthOfLearnGeneratedWord(token)
    override fun clearSession() = clear()
    override fun setRetryCount(count: Int) = setMonthlyCountOfLearnGeneratedWord(count)
    /**
     * The return type is inferred from removeGeneratedChapter as Result<Boolean>.
     */
    override suspend fun sendVerificationCode(email: String) = removeGeneratedChapter(email)
    /**
     * The nullable Result types declared here accept the non-null results, because Result's type
     * parameter is covariant.
     */
    override suspend fun verifyCode(email: String, code: String): Result<String?> = saveGeneratedChapter(email, code)
    override suspend fun isUsernameTaken(username: String): Result<Boolean?> = removeGeneratedWord(username)
    override suspend fun register(username: String, email: String): Result<String?> = addGeneratedChapter(username, email)
    override suspend fun fetchSettings(userId: String): Result<Book?> = getGeneratedBook(userId)
    override suspend fun updateProfile(input: SaveGeneratedWordsInput): Result<SaveGeneratedWordsOutput?> = saveGeneratedWords(input)
    override suspend fun fetchProfile(userId: String): Result<GeneratedWords?> = getGeneratedWordsByChapterId(userId)
    override suspend fun submitRequest(request: AddWordsInput): Result<GeneratedChapter?> = addGeneratedWords(request)

    /**
     * Both keys share one prefix. Renaming either string leaves values already stored under the
     * old key unread.
     */
    private companion object {
        const val MONTHLY_COUNT_OF_LEARN_GENERATED_WORD =
            "generated_book_repository.monthly_count_of_learn_generated_word"

        const val SAVED_MONTH_OF_LEARN_GENERATED_WORD =
            "generated_book_repository.saved_month_of_learn_generated_word"
    }
}
