/*
 * Declares the learning operations: fetching quiz words by book, chapter, lesson, date or id list,
 * reading and setting a word's stock flag, adding or removing proficiencies, and posting study or
 * review results. Every method is a suspend function, so it must be called from a coroutine. Every
 * result comes wrapped in db.Result rather than as a bare value.
 */
package api.learn

import app.model.CardStatus
import app.study.input.LearnGeneratedWordsOrderBy
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency

interface LearnApi {
    /**
     * Returns the entity type that fromBookResponse builds.
     */
    suspend fun getLearnStockedWordsFromBook(bookId: String, limit: Int): db.Result<GetLearnStockedWordsFromBookApiEntity>
    /**
     * Returns the entity type that fromChapterResponse builds.
     */
    suspend fun getLearnStockedWordsFromChapter(chapterId: String, limit: Int): db.Result<GetLearnStockedWordsFromChapterApiEntity>
    /**
     * Returns the entity type that fromBookByDateResponse and fromBookByDateWordsResponse build.
     * date is a plain String, so its format is not checked here.
     */
    suspend fun getFourChoicesStudiedWordsFromBookByDate(bookId: String, date: String, limit: Int): db.Result<GetFourChoicesStudiedWordsFromBookByDateApiEntity>
    suspend fun getWordsFromBookCount(bookId: String, testsCount: Int): db.Result<FourChoicesRecommendedGeneratedWordsFromChapterApiEntity>
    suspend fun getWordsByLessonId(lessonId: Int): db.Result<FourChoiceLearnPersonalizedWords>
    suspend fun getLearnWordsFromBookFiltered(
        bookId: String,
        take: Int,
        proficiencies: List<Proficiency>,
        orderBy: LearnWordsOrderBy
    ): db.Result<FourChoiceLearnWords>
    suspend fun getLearnWordsByIds(wordIds: List<String>): db.Result<FourChoiceStudiedWords>
    suspend fun isWordStocked(bookId: String, wordId: String): db.Result<Boolean>

    suspend fun getStudiedWordsFromBook(bookId: String, days: Int, status: CardStatus): db.Result<FourChoicesRelearnGeneratedWordsApiEntity>
    suspend fun getStudiedWordsFromChapter(chapterId: String, days: Int): db.Result<FourChoicesRecommendedWordsFromChapterApiEntity>
    /**
     * Each proficiency change has a list form and a single-value form, and both return
     * db.Result<Boolean>.
     */
    suspend fun updateProficiencies(wordId: String, proficiencies: List<Proficiency>): db.Result<Boolean>
    suspend fun updateProficiency(wordId: String, proficiency: Proficiency): db.Result<Boolean>
    suspend fun getStudiedWordsByDate(date: String, take: Int, status: CardStatus): db.Result<FourChoicesRelearnWordsApiEntity>
    suspend fun removeProficiencies(wordId: String, proficiencies: List<Proficiency>): db.Result<Boolean>
    suspend fun removeProficiency(wordId: String, proficiency: Proficiency): db.Result<Boolean>
    /**
     * Takes a bookId and returns the same entity type as getFourChoicesStudiedWordsFromBookByDate.
     */
    suspend fun getFourChoicesStudiedWordsFromChapterByDate(bookId: String, date: String, limit: Int): db.Result<GetFourChoicesStudiedWordsFromBookByDateApiEntity>
    /**
     * Returns the entity type that fromWordIdsResponse builds.
     */
    suspend fun getWordsByIdsWithDetails(wordIds: List<String>): db.Result<GetLearnWordsByWordIdsApiEntity>
    suspend fun setWordStocked(bookId: String, wordId: String): db.Result<Boolean>
    suspend fun getWordsByIds(wordIds: List<String>): db.Result<FourChoicesStudiedWordsApiEntity>
    suspend fun getChapterWords(bookId: String, take: Int): db.Result<FourChoiceRecommendedGeneratedWords>
    suspend fun getBookWords(bookId: String, take: Int): db.Result<FourChoiceRecommendedWords>
    suspend fun getWordsFiltered(
        bookId: String,
        take: Int,
        proficiencies: List<Proficiency>,
        orderBy: LearnGeneratedWordsOrderBy
    ): db.Result<FourChoiceLearnGeneratedWords>
    /**
     * All three posting methods take the same StudiedRecordsInput, which toStudyResultRequest
     * converts to a request input, and all three return StudiedWordsEntity.
     */
    suspend fun postStudyResults(input: StudiedRecordsInput): db.Result<StudiedWordsEntity>
    suspend fun postStudyResultsV2(input: StudiedRecordsInput): db.Result<StudiedWordsEntity>
    suspend fun postReviewResults(input: StudiedRecordsInput): db.Result<StudiedWordsEntity>
}
