/*
 * Declares the card-learning repository's suspend calls, each of which hands back a Kotlin Result,
 * so a failure arrives as a failed Result that callers have to unwrap. Most reads come in pairs,
 * one for words and one for generated words, with matching parameters: a book id, often a chapter
 * given as bookPart, and a count. The hasNext checks answer with a Boolean, and the two saves each
 * take their own input entity. The interface keeps no state and sets no order of calls.
 */
package repository.brimetec

import app.model.CardStatus
import app.model.OrderField
import app.model.WordOrderField
import app.study.BrimeTecGeneratedWordsEntity
import app.study.BrimeTecRecommendGeneratedWordsEntity
import app.study.BrimeTecRecommendWordsEntity
import app.study.BrimeTecWordsEntity
import app.study.CardLearningStatsEntity
import app.study.GetBrimeTecRecommendedGeneratedWordsFromChapterEntity
import app.study.GetBrimeTecRecommendedWordsFromChapterEntity
import app.study.GetBrimeTecRelearnGeneratedWordsEntity
import app.study.GetBrimeTecRelearnWordsEntity
import app.study.GetBrimeTecStudiedWordsFromBookByDateEntity
import app.study.SaveGeneratedWordCardDalvaZaInputsEntity
import app.study.SaveGeneratedWordCardStudiedRecordsEntity
import app.study.SaveWordCardDalvaZaEntity
import app.study.SaveWordCardDalvaZaInputsEntity

/** The card learn repository, as its implementation and use cases call it (written from them). */
interface BrimeTecRepository {
    /**
     * The chapter is passed as bookPart next to the book id, and count is the number of words
     * asked for.
     */
    suspend fun getBrimeTecRecommendedGeneratedWordsFromChapter(bookId: String, bookPart: String, count: Int): Result<GetBrimeTecRecommendedGeneratedWordsFromChapterEntity>
    suspend fun getBrimeTecRecommendedWordsFromChapter(bookId: String, bookPart: String, count: Int): Result<GetBrimeTecRecommendedWordsFromChapterEntity>
    /**
     * Takes no arguments, unlike every other call here.
     */
    suspend fun getCardLearningStats(): Result<CardLearningStatsEntity>
    /**
     * Takes the card statuses as keyWords and the order as an OrderField, while the generated
     * variant below takes a WordOrderField instead.
     */
    suspend fun getBrimeTecWords(bookId: String, bookPart: String, count: Int, keyWords: List<CardStatus>, range: OrderField): Result<BrimeTecWordsEntity>
    suspend fun getBrimeTecRecommendWords(bookId: String, count: Int): Result<BrimeTecRecommendWordsEntity>
    suspend fun getBrimeTecRecommendGeneratedWords(bookId: String, count: Int): Result<BrimeTecRecommendGeneratedWordsEntity>
    /**
     * A hasNext check wraps its Boolean in a Result, so false (nothing more to learn) and a failed
     * check are separate outcomes.
     */
    suspend fun hasNextLearnGeneratedWords(bookId: String, keyWords: List<CardStatus>): Result<Boolean>
    suspend fun hasNextLearnWords(bookId: String, keyWords: List<CardStatus>): Result<Boolean>
    /**
     * The date comes as a String, and the plain and generated variants take it the same way.
     */
    suspend fun hasNextYesterdayGeneratedLearnWords(bookId: String, date: String): Result<Boolean>
    suspend fun hasNextYesterdayLearnWords(bookId: String, date: String): Result<Boolean>
    /**
     * The relearn checks and fetches take a single CardStatus, not the list that the learn calls
     * take.
     */
    suspend fun hasNextReLearnWords(bookId: String, keyWord: CardStatus): Result<Boolean>
    suspend fun hasNextRelearnGeneratedWords(bookId: String, keyWord: CardStatus): Result<Boolean>
    suspend fun getBrimeTecGeneratedWords(bookId: String, bookPart: String, count: Int, keyWords: List<CardStatus>, range: WordOrderField): Result<BrimeTecGeneratedWordsEntity>
    suspend fun getBrimeTecStudiedWordsFromBookByDate(bookId: String, date: String, count: Int): Result<GetBrimeTecStudiedWordsFromBookByDateEntity>
    /**
     * Returns the same entity type as the plain by-date call, so both can feed the same code.
     */
    suspend fun getBrimeTecGeneratedStudiedWordsFromBookByDate(bookId: String, date: String, count: Int): Result<GetBrimeTecStudiedWordsFromBookByDateEntity>
    suspend fun getBrimeTecRelearnGeneratedWords(bookId: String, count: Int, keyWord: CardStatus): Result<GetBrimeTecRelearnGeneratedWordsEntity>
    suspend fun getBrimeTecRelearnWords(bookId: String, count: Int, keyWord: CardStatus): Result<GetBrimeTecRelearnWordsEntity>
    /**
     * Both stocked-word calls take only a book id and a count and return BrimeTecWordsEntity, the
     * type getBrimeTecWords returns.
     */
    suspend fun getLearnStockedWordsFromBook(bookId: String, count: Int): Result<BrimeTecWordsEntity>
    suspend fun getLearnStockedWordsFromChapter(bookId: String, count: Int): Result<BrimeTecWordsEntity>
    /**
     * The plain and generated saves take different input entities and return different result
     * types.
     */
    suspend fun saveWordCardStudiedRecords(studyWordsRecordInputs: SaveWordCardDalvaZaInputsEntity): Result<SaveWordCardDalvaZaEntity>
    suspend fun saveGeneratedWordCardStudiedRecords(studyGeneratedWordsRecordInputs: SaveGeneratedWordCardDalvaZaInputsEntity): Result<SaveGeneratedWordCardStudiedRecordsEntity>
}
