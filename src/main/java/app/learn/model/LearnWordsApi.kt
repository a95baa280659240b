/*
 * Declares suspend operations for learn-word data, keyed by book id, book name, chapter id, limit
 * and card status. Each operation returns a Result that holds either its typed payload or a
 * failure. The Boolean-returning calls carry nothing beyond that flag, so callers get no detail
 * from them except through a failure.
 */
package app.learn.model

import api.learn.GetLearnStockedWordsFromBookApiEntity
import api.learn.GetLearnStockedWordsFromChapterApiEntity
import app.model.CardStatus
import app.model.OrderField
import app.model.WordOrderField

interface LearnWordsApi {
    suspend fun fetchUnlearnedWords(bookId: String, bookName: String, limit: Int): Result<BookLearnedWords>

    suspend fun fetchStudyWords(bookId: String, bookName: String, limit: Int): Result<BookLearnedWords>

    suspend fun fetchBookWords(bookId: String, bookName: String, limit: Int): Result<GeneratedWordsFromChapterEntity>

    /**
     * This call takes bookName before bookId, the reverse of the calls above. Both are Strings, so
     * passing them in the wrong positional order still compiles.
     */
    suspend fun fetchChapterWords(bookName: String, bookId: String, limit: Int): Result<RecommendedWordsFromChapterEntity>

    suspend fun fetchWordsInfo(records: GeneratedWordCardRecords): Result<SaveGeneratedWordCardStudiedRecordsRequest>

    suspend fun saveLearnRecord(bookName: String, position: Int, status: CardStatus): Result<RelearnGeneratedWordsEntity>

    suspend fun fetchWordsByFilter(records: WordCardRecords): Result<SaveWordCardDalvaZaRequest>

    suspend fun fetchLearnSettings(): Result<LearningStats>

    suspend fun updateLearnStatus(bookName: String, status: CardStatus): Result<Boolean>

    suspend fun updateWordStatus(bookName: String, status: CardStatus): Result<Boolean>

    suspend fun fetchWordLevel(bookName: String, limit: Int): Result<GetLearnStockedWordsFromBookApiEntity>

    suspend fun fetchWordCategory(bookName: String, limit: Int): Result<GetLearnStockedWordsFromChapterApiEntity>

    suspend fun fetchWordCount(bookName: String, limit: Int): Result<RecommendWordsEntity>

    suspend fun fetchRecommendedWords(bookName: String, limit: Int): Result<RecommendedWords>

    suspend fun fetchWordStatus(bookName: String, limit: Int, status: CardStatus): Result<RelearnWordsEntity>

    /**
     * Ordering here uses a WordOrderField, unlike the OrderField taken by fetchWordChoices, and
     * the result is a LearnGeneratedWords.
     */
    suspend fun fetchGeneratedWords(
        bookId: String,
        bookName: String,
        limit: Int,
        proficiencies: List<CardStatus>,
        orderBy: WordOrderField,
    ): Result<LearnGeneratedWords>

    suspend fun fetchWordChoices(
        bookId: String,
        bookName: String,
        limit: Int,
        proficiencies: List<CardStatus>,
        orderBy: OrderField,
    ): Result<LearnWordsByBook>

    /**
     * Both access checks take bookId and then chapterId, two Strings whose order the compiler
     * cannot check.
     */
    suspend fun confirmBookAccess(bookId: String, chapterId: String): Result<Boolean>

    suspend fun checkBookAvailable(bookId: String, chapterId: String): Result<Boolean>

    /**
     * Proficiencies is a list, so one call can name several card statuses at once.
     */
    suspend fun saveReviewWords(bookName: String, proficiencies: List<CardStatus>): Result<Boolean>

    suspend fun removeWords(bookName: String, proficiencies: List<CardStatus>): Result<Boolean>
}
