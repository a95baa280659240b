/*
 * Adapts a remote learning API into the four-choice study repository. Most suspend methods pass
 * their arguments to a single remote call and turn a successful Result payload into a domain model
 * through an extension converter, while failures flow through unchanged. The Boolean-returning
 * calls hand the remote Result back without mapping. Separately, the class keeps two in-memory
 * lists, word ids and learned word entries, which the setters fill and hasWordIds and
 * getLearnedWordsInIds read. Both learned-words setters empty the id list, so setWordIds must come
 * after them for getLearnedWordsInIds to return anything.
 */
package repository.four_choices

import api.learn.LearnApi
import app.model.CardStatus
import app.rankup.model.LearnWordList
import app.study.input.LearnGeneratedWordsOrderBy
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency
import app.study2.FourChoiceLearnWords
import app.study2.FourChoiceStudiedWords
import app.study2.GeneratedStudiedWords
import app.study2.SaveWordFourChoiceDalvaZaInputs
import app.study2.SaveWordFourChoicesDalvaZaEntity
import app.study2.toGeneratedStudiedWords
import app.study2.toLearnGeneratedWords
import app.study2.toLearnStockedWordsFromBook
import app.study2.toLearnStockedWordsFromChapter
import app.study2.toLearnWords
import app.study2.toLearnWordsByWordIds
import app.study2.toPersonalizedWords
import app.study2.toRecommendedGeneratedWords
import app.study2.toRecommendedGeneratedWordsFromChapter
import app.study2.toRecommendedWords
import app.study2.toRecommendedWordsFromChapter
import app.study2.toRecord
import app.study2.toRelearnGeneratedWords
import app.study2.toRelearnWords
import app.study2.toSaveInput
import app.study2.toSaveResult
import app.study2.toStudiedWords
import app.study2.toStudiedWordsByDate

/**
 * The remote data source is the only collaborator, and all network work goes through it. The two
 * mutable lists declared at the end of the class hold the only state kept between calls.
 */
class FourChoicesLearnRepositoryImpl(
    private val remoteDataSource: LearnApi
) : FourChoicesLearnRepository {

    override suspend fun getLearnWords(
        bookId: String,
        chapter: Int,
        proficiencies: List<Proficiency>
    ): Result<FourChoiceLearnWords> {
        // The chapter value is sent as the take count. The sort order depends on whether NONE is
        // among the proficiencies: listOf(Proficiency.NONE) selects ORDER_NUMBER, while an empty
        // list or any list without NONE selects STUDIED_AT.
        return remoteDataSource.getLearnWordsFromBookFiltered(
            bookId = bookId,
            take = chapter,
            proficiencies = proficiencies,
            orderBy = if (proficiencies.contains(Proficiency.NONE))
                LearnWordsOrderBy.ORDER_NUMBER
            else
                LearnWordsOrderBy.STUDIED_AT
        ).map { it.toLearnWords() }
    }

    override suspend fun getLearnGeneratedWords(
        bookId: String,
        chapter: Int,
        proficiencies: List<Proficiency>
    ): Result<FourChoiceLearnWords> {
        // Uses the same rule as getLearnWords, but with the generated-words ordering: a list
        // containing NONE selects WORD_ID, and any other list selects STUDIED_AT.
        return remoteDataSource.getWordsFiltered(
            bookId = bookId,
            take = chapter,
            proficiencies = proficiencies,
            orderBy = if (proficiencies.contains(Proficiency.NONE))
                LearnGeneratedWordsOrderBy.WORD_ID
            else
                LearnGeneratedWordsOrderBy.STUDIED_AT
        ).map { it.toLearnGeneratedWords() }
    }

    override suspend fun saveGeneratedWordFourChoiceDalvaZa(
        inputs: SaveWordFourChoiceDalvaZaInputs
    ): Result<SaveWordFourChoicesDalvaZaEntity> {
        // The inputs are used twice, once converted into the request body and once handed to
        // toSaveResult, so the returned entity is built from both the response and what was sent.
        return remoteDataSource.postStudyResultsV2(inputs.toSaveInput())
            .map { it.toSaveResult(inputs) }
    }

    override suspend fun saveWordFourChoiceDalvaZa(
        inputs: SaveWordFourChoiceDalvaZaInputs
    ): Result<SaveWordFourChoicesDalvaZaEntity> {
        // Follows the same request and result pattern as the generated-word save, but posts to the
        // review-results endpoint instead.
        return remoteDataSource.postReviewResults(inputs.toSaveInput())
            .map { it.toSaveResult(inputs) }
    }

    override fun setLearnedWords(learnedWords: List<LearnWordList.LearnWord>) {
        // Clearing the ids first means a filter set for an earlier session never applies to the
        // new entries. Any id filter must be set again afterwards.
        wordIds.clear()
        learnedWordEntries.clear()
        learnedWordEntries.addAll(learnedWords.map { it.toRecord() })
    }

    override suspend fun getLearnStockedWordsFromBook(bookId: String, chapter: Int): Result<FourChoiceLearnWords> {
        return remoteDataSource.getLearnStockedWordsFromBook(bookId, chapter)
            .map { it.toLearnStockedWordsFromBook() }
    }

    override suspend fun getLearnStockedWordsFromChapter(chapterId: String, number: Int): Result<FourChoiceLearnWords> {
        return remoteDataSource.getLearnStockedWordsFromChapter(chapterId, number)
            .map { it.toLearnStockedWordsFromChapter() }
    }

    override suspend fun getFourChoicesStudiedGeneratedWordsFromBookByDate(
        bookId: String,
        date: String,
        chapter: Int
    ): Result<FourChoiceLearnWords> {
        return remoteDataSource.getFourChoicesStudiedWordsFromBookByDate(bookId, date, chapter)
            .map { it.toStudiedWordsByDate() }
    }

    override suspend fun getFourChoicesRecommendedGeneratedWordsFromChapter(
        chapterId: String,
        number: Int
    ): Result<FourChoiceLearnWords> {
        return remoteDataSource.getWordsFromBookCount(chapterId, number)
            .map { it.toRecommendedGeneratedWordsFromChapter() }
    }

    override suspend fun getFourChoicesLearnPersonalizedWords(lessonId: Int): Result<FourChoiceLearnWords> {
        return remoteDataSource.getWordsByLessonId(lessonId)
            .map { it.toPersonalizedWords() }
    }

    override fun setWordIds(ids: List<String>) {
        // Replaces the list rather than appending to it, and keeps the ids exactly as given,
        // duplicates included. Passing an empty list makes hasWordIds return false.
        this.wordIds.clear()
        this.wordIds.addAll(ids)
    }

    override suspend fun getFourChoicesGeneratedStudiedWordsByWordIds(ids: List<String>): Result<GeneratedStudiedWords> {
        // The requested ids go to the converter as well as to the remote call.
        return remoteDataSource.getLearnWordsByIds(ids)
            .map { it.toGeneratedStudiedWords(ids) }
    }

    override suspend fun getFourChoicesHasNextYesterdayLearnGeneratedWords(bookId: String, date: String): Result<Boolean> {
        // The remote Boolean result is returned as-is, with no conversion.
        return remoteDataSource.isWordStocked(bookId, date)
    }

    override suspend fun getRelearnGeneratedWords(
        bookId: String,
        chapter: Int,
        cardStatus: CardStatus
    ): Result<FourChoiceLearnWords> {
        return remoteDataSource.getStudiedWordsFromBook(bookId, chapter, cardStatus)
            .map { it.toRelearnGeneratedWords() }
    }

    override suspend fun getFourChoicesRecommendedWordsFromChapter(
        chapterId: String,
        number: Int
    ): Result<FourChoiceLearnWords> {
        return remoteDataSource.getStudiedWordsFromChapter(chapterId, number)
            .map { it.toRecommendedWordsFromChapter() }
    }

    override suspend fun getFourChoicesHasNextLearnWords(bookId: String, proficiencies: List<Proficiency>): Result<Boolean> {
        // Passes the remote Boolean Result straight through.
        return remoteDataSource.updateProficiencies(bookId, proficiencies)
    }

    override suspend fun getFourChoicesHasNextRelearnWords(bookId: String, ps: Proficiency): Result<Boolean> {
        return remoteDataSource.updateProficiency(bookId, ps)
    }

    override suspend fun getRelearnWords(
        bookId: String,
        chapter: Int,
        cardStatus: CardStatus
    ): Result<FourChoiceLearnWords> {
        return remoteDataSource.getStudiedWordsByDate(bookId, chapter, cardStatus)
            .map { it.toRelearnWords() }
    }

    override suspend fun getFourChoicesHasNextLearnGeneratedWords(bookId: String, proficiencies: List<Proficiency>): Result<Boolean> {
        return remoteDataSource.removeProficiencies(bookId, proficiencies)
    }

    override suspend fun getFourChoicesHasNextRelearnGeneratedWords(bookId: String, ps: Proficiency): Result<Boolean> {
        return remoteDataSource.removeProficiency(bookId, ps)
    }

    override suspend fun getFourChoicesStudiedWordsFromBookByDate(
        bookId: String,
        date: String,
        chapter: Int
    ): Result<FourChoiceLearnWords> {
        return remoteDataSource.getFourChoicesStudiedWordsFromChapterByDate(bookId, date, chapter)
            .map { it.toStudiedWordsByDate() }
    }

    override suspend fun getLearnWordsByWordIds(ids: List<String>): Result<FourChoiceLearnWords> {
        return remoteDataSource.getWordsByIdsWithDetails(ids).map { learnWordsByIdsWithDetailsEntity ->
            val learnWords = learnWordsByIdsWithDetailsEntity.toLearnWordsByWordIds()
            // Maps each requested id to its position. If an id appears more than once, associate
            // keeps the last index. For example, ids [b, a] produce {b=0, a=1}.
            val idIndexMap = ids.withIndex().associate { (index, wordId) ->
                wordId to index
            }

            // Keep the order of the requested ids; unknown ids go last
            learnWords.copy(
                learnWords = learnWords.learnWords.sortedBy {
                    // With ids [b, a] and response order [a, c, b], the sort keys are 1, MAX_VALUE
                    // and 0, giving [b, a, c]. Because sortedBy is stable, several unrequested
                    // words keep their response order.
                    idIndexMap[it.id] ?: Int.MAX_VALUE
                }
            )
        }
    }

    /**
     * This is true only after setWordIds received a non-empty list and neither learned-words
     * setter has run since.
     */
    override fun hasWordIds(): Boolean {
        return wordIds.isNotEmpty()
    }

    override suspend fun getFourChoicesHasNextYesterdayLearnWords(bookId: String, date: String): Result<Boolean> {
        // Returns the remote Boolean Result unchanged.
        return remoteDataSource.setWordStocked(bookId, date)
    }

    override suspend fun getFourChoicesStudiedWordsByWordIds(ids: List<String>): Result<FourChoiceStudiedWords> {
        // As in the generated variant, the requested ids are passed on to the converter.
        return remoteDataSource.getWordsByIds(ids)
            .map { it.toStudiedWords(ids) }
    }

    override suspend fun getRecommendedGeneratedWords(
        id: String,
        number: Int
    ): Result<FourChoiceLearnWords> {
        return remoteDataSource.getChapterWords(id, number)
            .map { it.toRecommendedGeneratedWords() }
    }

    override suspend fun getRecommendedWords(id: String, number: Int): Result<FourChoiceLearnWords> {
        return remoteDataSource.getBookWords(id, number)
            .map { it.toRecommendedWords() }
    }

    override suspend fun saveFourChoicesPersonalizedWordDalvaZa(
        inputs: SaveWordFourChoiceDalvaZaInputs
    ): Result<SaveWordFourChoicesDalvaZaEntity> {
        // Uses the same request and result pattern as the other two saves, but posts through
        // postStudyResults.
        return remoteDataSource.postStudyResults(inputs.toSaveInput())
            .map { it.toSaveResult(inputs) }
    }

    /**
     * Filter for getLearnedWordsInIds. It is replaced by setWordIds and emptied by both
     * learned-words setters.
     */
    private val wordIds: MutableList<String> = mutableListOf()

    override fun getLearnedWordsInIds(): List<FourChoiceLearnWords.LearnWord> {
        // Each entry is checked with a linear search of the id list. The result is a new list in
        // random order on every call, and it is empty whenever no ids are set.
        return learnedWordEntries.filter { it.id in wordIds }.shuffled()
    }

    /**
     * Does the same reset as setLearnedWords, but stores entries that are already in domain form
     * without calling toRecord.
     */
    override fun setLearnedWordEntries(learnedWords: List<FourChoiceLearnWords.LearnWord>) {
        wordIds.clear()
        learnedWordEntries.clear()
        learnedWordEntries.addAll(learnedWords)
    }

    /**
     * Holds the learned entries in domain form. Only the two learned-words setters fill it, and
     * getLearnedWordsInIds only reads it.
     */
    private val learnedWordEntries: MutableList<FourChoiceLearnWords.LearnWord> = mutableListOf()

}
