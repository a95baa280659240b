/*
 * Implements LearnWordsApi on top of an ApolloClient. Each override builds one generated GraphQL
 * query or mutation from its arguments and passes it, with a private mapping function, to the
 * queryResult or mutationResult helper, which yields a Result of the domain type. The private
 * mappers at the end delegate to conversion extension functions and are where response data
 * becomes domain models. Four overrides share GetBrimeTecStudiedWordsFromBookByDateQuery and
 * differ only in mapper or stockedYear, so a change to that query's fields reaches all four. The
 * class holds no state besides the client, so its methods can be called in any order.
 */
package app.learn.model

import api.learn.GetLearnStockedWordsFromBookApiEntity
import api.learn.GetLearnStockedWordsFromChapterApiEntity
import api.learn.fromBookResponse
import api.learn.fromChapterResponse
import app.graphql.BrimeTecGeneratedWordsQuery
import app.graphql.DateFormatter
import app.graphql.GetBrimeTecRecommendGeneratedWordsQuery
import app.graphql.GetBrimeTecRecommendWordsQuery
import app.graphql.GetBrimeTecRecommendedGeneratedWordsFromChapterQuery
import app.graphql.GetBrimeTecRecommendedWordsFromChapterQuery
import app.graphql.GetBrimeTecRelearnGeneratedWordsQuery
import app.graphql.GetBrimeTecRelearnWordsQuery
import app.graphql.GetBrimeTecStudiedWordsFromBookByDateQuery
import app.graphql.GetBrimeTecWordsQuery
import app.graphql.GetCardLearningStatsQuery
import app.graphql.GetLearnStockedWordsFromChapterQuery
import app.graphql.HasNextLearnGeneratedWordsQuery2
import app.graphql.HasNextLearnWordsQuery2
import app.graphql.HasNextReLearnWordsQuery
import app.graphql.HasNextRelearnGeneratedWordsQuery2
import app.graphql.LearnStockedWordsFromBookQuery
import app.graphql.SaveGeneratedWordCardStudiedRecordsMutation
import app.graphql.SaveWordCardDalvaZaMutation
import app.graphql.mutationResult
import app.graphql.queryResult
import app.graphql.toZcCertainty
import app.graphql.toZcCertaintyList
import app.graphql.toZcOrderField
import app.graphql.toZcWordOrderField
import app.model.CardStatus
import app.model.OrderField
import app.model.WordOrderField
import com.apollographql.apollo3.ApolloClient
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Holds only the injected client; every override is a suspend function that sends exactly one
 * query or mutation through it.
 */
class BrimeTecDataSourceImpl(
  private val apolloClient: ApolloClient,
) : LearnWordsApi {
  override suspend fun fetchLearnSettings(): Result<LearningStats> {
    // Both dates are midnight in the system default zone because truncatedTo(DAYS) clears the time
    // of day: at 15:30 local time, today becomes that day's 00:00 and yesterday the previous day's
    // 00:00, each rendered as a string by DateFormatter before being sent.
    val today = DateFormatter.format(
      ZonedDateTime.now().truncatedTo(ChronoUnit.DAYS)
    )
    // The day is subtracted before truncating, so minusDays keeps the local wall time and only the
    // date moves back by one.
    val yesterday = DateFormatter.format(
      ZonedDateTime.now().minusDays(1).truncatedTo(ChronoUnit.DAYS)
    )
    val query = GetCardLearningStatsQuery(today, yesterday)
    // queryResult applies ::mapLearningStats to the response data to produce the LearningStats
    // carried by the Result.
    return apolloClient.queryResult(query, ::mapLearningStats)
  }

  override suspend fun fetchWordCount(
    bookId: String,
    limit: Int,
  ): Result<RecommendWordsEntity> {
    // bookId and limit are forwarded unchanged; no local check is made for a zero or negative
    // limit.
    val query = GetBrimeTecRecommendWordsQuery(bookId, limit)
    return apolloClient.queryResult(query, ::mapRecommendWords)
  }

  override suspend fun fetchRecommendedWords(
    bookId: String,
    limit: Int,
  ): Result<RecommendedWords> {
    // Same arguments as fetchWordCount but the generated-words query, so the response is mapped to
    // RecommendedWords instead.
    val query = GetBrimeTecRecommendGeneratedWordsQuery(bookId, limit)
    return apolloClient.queryResult(query, ::mapRecommendedGeneratedWords)
  }

  override suspend fun fetchChapterWords(
    bookId: String,
    chapterId: String,
    limit: Int,
  ): Result<RecommendedWordsFromChapterEntity> {
    // chapterId narrows the recommendation to one chapter within bookId.
    val query = GetBrimeTecRecommendedWordsFromChapterQuery(bookId, chapterId, limit)
    return apolloClient.queryResult(query, ::mapRecommendedWordsFromChapter)
  }

  override suspend fun fetchBookWords(
    bookId: String,
    chapterId: String,
    limit: Int,
  ): Result<GeneratedWordsFromChapterEntity> {
    // Generated-word counterpart of fetchChapterWords, with the same three arguments.
    val query = GetBrimeTecRecommendedGeneratedWordsFromChapterQuery(bookId, chapterId, limit)
    return apolloClient.queryResult(query, ::mapRecommendedGeneratedWordsFromChapter)
  }

  override suspend fun fetchWordChoices(
    bookId: String,
    chapterId: String,
    limit: Int,
    proficiencies: List<CardStatus>,
    orderBy: OrderField,
  ): Result<LearnWordsByBook> {
    // The proficiency list and sort field are domain types, converted with toZcCertaintyList and
    // toZcOrderField before being placed in the query; an empty list is passed on as it is.
    val query = GetBrimeTecWordsQuery(
      bookId,
      chapterId,
      limit,
      proficiencies.toZcCertaintyList(),
      orderBy.toZcOrderField()
    )
    return apolloClient.queryResult(query, ::mapWords)
  }

  override suspend fun fetchGeneratedWords(
    bookId: String,
    chapterId: String,
    limit: Int,
    proficiencies: List<CardStatus>,
    orderBy: WordOrderField,
  ): Result<LearnGeneratedWords> {
    // Takes WordOrderField and converts it with toZcWordOrderField rather than toZcOrderField, so
    // the two word-list queries use different sort enums.
    val query = BrimeTecGeneratedWordsQuery(
      bookId,
      chapterId,
      limit,
      proficiencies.toZcCertaintyList(),
      orderBy.toZcWordOrderField()
    )
    return apolloClient.queryResult(query, ::mapGeneratedWords)
  }

  /**
   * Takes a single proficiency, unlike getBrimeTecWords, which filters by a list.
   */
  override suspend fun fetchWordStatus(
    bookId: String,
    limit: Int,
    proficiency: CardStatus,
  ): Result<RelearnWordsEntity> {
    val query = GetBrimeTecRelearnWordsQuery(bookId, limit, proficiency.toZcCertainty())
    return apolloClient.queryResult(query, ::mapRelearnWords)
  }

  override suspend fun saveLearnRecord(
    bookId: String,
    limit: Int,
    proficiency: CardStatus,
  ): Result<RelearnGeneratedWordsEntity> {
    // Sends a read query for generated words to relearn at one proficiency and maps the response
    // to RelearnGeneratedWordsEntity; no records are written here.
    val query = GetBrimeTecRelearnGeneratedWordsQuery(bookId, limit, proficiency.toZcCertainty())
    return apolloClient.queryResult(query, ::mapRelearnGeneratedWords)
  }

  override suspend fun fetchWordLevel(
    bookId: String,
    limit: Int,
  ): Result<GetLearnStockedWordsFromBookApiEntity> {
    // The mapper receives LearnStockedWordsData rather than Data and converts it with
    // fromBookResponse from api.learn.
    val query = LearnStockedWordsFromBookQuery(bookId, limit)
    return apolloClient.queryResult(query, ::mapStockedWordsFromBook)
  }

  override suspend fun fetchStudyWords(
    bookId: String,
    date: String,
    stockedYear: Int,
  ): Result<BookLearnedWords> {
    // stockedYear is forwarded as given, and toStockedLearnedWords builds the result.
    val query = GetBrimeTecStudiedWordsFromBookByDateQuery(bookId, date, stockedYear)
    return apolloClient.queryResult(query, ::mapStudiedWords)
  }

  override suspend fun fetchUnlearnedWords(
    bookId: String,
    date: String,
    stockedYear: Int,
  ): Result<BookLearnedWords> {
    // Sends the same query as getBrimeTecStudiedWordsFromBookByDate; the generated-word view is
    // produced only by mapStudiedGeneratedWords, so any change to that query's fields affects both
    // methods.
    val query = GetBrimeTecStudiedWordsFromBookByDateQuery(bookId, date, stockedYear)
    return apolloClient.queryResult(query, ::mapStudiedGeneratedWords)
  }

  override suspend fun fetchWordCategory(
    chapterId: String,
    limit: Int,
  ): Result<GetLearnStockedWordsFromChapterApiEntity> {
    // Keyed by chapterId alone; no bookId is sent.
    val query = GetLearnStockedWordsFromChapterQuery(chapterId, limit)
    return apolloClient.queryResult(query, ::mapStockedWordsFromChapter)
  }

  override suspend fun updateWordStatus(
    bookId: String,
    proficiency: CardStatus,
  ): Result<Boolean> {
    // Reads only whether more relearn words exist at this proficiency, taking hasNext from
    // hasNextRelearnWords.
    val query = HasNextReLearnWordsQuery(bookId, proficiency.toZcCertainty())
    return apolloClient.queryResult(query, ::extractHasNextReLearnWords)
  }

  override suspend fun removeWords(
    bookId: String,
    proficiencies: List<CardStatus>,
  ): Result<Boolean> {
    // Returns the hasNext flag for generated words for the given proficiency list; no words are
    // removed by this query.
    val query = HasNextLearnGeneratedWordsQuery2(bookId, proficiencies.toZcCertaintyList())
    return apolloClient.queryResult(query, ::extractHasNextLearnGeneratedWords)
  }

  override suspend fun confirmBookAccess(
    bookId: String,
    date: String,
  ): Result<Boolean> {
    // Passes 1 as stockedYear to the same query that getBrimeTecStudiedWordsFromBookByDate uses;
    // the answer comes from mapping the result and testing whether learnWords is non-empty, not
    // from a hasNext field.
    val query = GetBrimeTecStudiedWordsFromBookByDateQuery(bookId, date, 1)
    return apolloClient.queryResult(query, ::extractHasNextYesterdayLearnWords)
  }

  override suspend fun checkBookAvailable(
    bookId: String,
    date: String,
  ): Result<Boolean> {
    // Same query and stockedYear of 1 as confirmBookAccess, but the flag comes from the
    // generated-word view that toLearnedWords builds.
    val query = GetBrimeTecStudiedWordsFromBookByDateQuery(bookId, date, 1)
    return apolloClient.queryResult(query, ::extractHasNextYesterdayGeneratedLearnWords)
  }

  override suspend fun saveReviewWords(
    bookId: String,
    proficiencies: List<CardStatus>,
  ): Result<Boolean> {
    // Returns hasNext for non-generated words over a proficiency list, mirroring removeWords for
    // generated words.
    val query = HasNextLearnWordsQuery2(bookId, proficiencies.toZcCertaintyList())
    return apolloClient.queryResult(query, ::extractHasNextLearnWords)
  }

  override suspend fun updateLearnStatus(
    bookId: String,
    proficiency: CardStatus,
  ): Result<Boolean> {
    // Returns hasNext for generated words to relearn at one proficiency; its mapper takes
    // HasNextRelearnGeneratedWordsData.
    val query = HasNextRelearnGeneratedWordsQuery2(bookId, proficiency.toZcCertainty())
    return apolloClient.queryResult(query, ::extractHasNextRelearnGeneratedWords)
  }

  override suspend fun fetchWordsInfo(records: GeneratedWordCardRecords): Result<SaveGeneratedWordCardStudiedRecordsRequest> {
    // The records are converted with toGeneratedWordCardRecords and sent as a mutation;
    // mutationResult maps the response through mapSavedGeneratedWordCardStudiedRecords.
    val mutation = SaveGeneratedWordCardStudiedRecordsMutation(records.toGeneratedWordCardRecords())
    return apolloClient.mutationResult(mutation, ::mapSavedGeneratedWordCardStudiedRecords)
  }

  override suspend fun fetchWordsByFilter(records: WordCardRecords): Result<SaveWordCardDalvaZaRequest> {
    // Word-card counterpart of fetchWordsInfo, using toWordCardRecords and
    // SaveWordCardDalvaZaMutation.
    val mutation = SaveWordCardDalvaZaMutation(records.toWordCardRecords())
    return apolloClient.mutationResult(mutation, ::mapSavedWordCardStudiedRecords)
  }

  // Maps query responses to domain models
  private fun mapLearningStats(data: GetCardLearningStatsQuery.Data): LearningStats = 
    data.toLearningStats()

  private fun mapRecommendWords(data: GetBrimeTecRecommendWordsQuery.Data): RecommendWordsEntity = 
    data.toEntity()

  private fun mapRecommendedGeneratedWords(
    data: GetBrimeTecRecommendGeneratedWordsQuery.Data
  ): RecommendedWords = data.toEntity()

  private fun mapRecommendedWordsFromChapter(
    data: GetBrimeTecRecommendedWordsFromChapterQuery.Data
  ): RecommendedWordsFromChapterEntity = data.toEntity()

  private fun mapRecommendedGeneratedWordsFromChapter(
    data: GetBrimeTecRecommendedGeneratedWordsFromChapterQuery.Data
  ): GeneratedWordsFromChapterEntity = data.toEntity()

  /**
   * Converts with toLearnWords rather than toEntity, giving the LearnWordsByBook model.
   */
  private fun mapWords(data: GetBrimeTecWordsQuery.Data): LearnWordsByBook = 
    data.toLearnWords()

  private fun mapGeneratedWords(
    data: BrimeTecGeneratedWordsQuery.Data
  ): LearnGeneratedWords = data.toLearnGeneratedWords()

  private fun mapRelearnWords(data: GetBrimeTecRelearnWordsQuery.Data): RelearnWordsEntity = 
    data.toEntity()

  private fun mapRelearnGeneratedWords(
    data: GetBrimeTecRelearnGeneratedWordsQuery.Data
  ): RelearnGeneratedWordsEntity = data.toEntity()

  private fun mapStockedWordsFromBook(
    data: LearnStockedWordsFromBookQuery.LearnStockedWordsData
  ): GetLearnStockedWordsFromBookApiEntity = data.fromBookResponse()

  /**
   * The same Data type has two mappers: toStockedLearnedWords here and toLearnedWords below, and
   * the choice of mapper alone decides which view of the studied words a method returns.
   */
  private fun mapStudiedWords(
    data: GetBrimeTecStudiedWordsFromBookByDateQuery.Data
  ): BookLearnedWords = data.toStockedLearnedWords()

  private fun mapStudiedGeneratedWords(
    data: GetBrimeTecStudiedWordsFromBookByDateQuery.Data
  ): BookLearnedWords = data.toLearnedWords()

  private fun mapStockedWordsFromChapter(
    data: GetLearnStockedWordsFromChapterQuery.Data
  ): GetLearnStockedWordsFromChapterApiEntity = data.fromChapterResponse()

  // Extracts boolean results from query responses
  private fun extractHasNextReLearnWords(
    data: HasNextReLearnWordsQuery.Data
  ): Boolean = data.hasNextRelearnWords.hasNext

  /**
   * Reads the nested hasNext flag directly, so the mapper adds no logic of its own.
   */
  private fun extractHasNextLearnGeneratedWords(
    data: HasNextLearnGeneratedWordsQuery2.Data
  ): Boolean = data.hasNextLearnGeneratedWords.hasNext

  /**
   * Builds the full stocked learned-words model only to test whether learnWords has any entry; an
   * empty list gives false.
   */
  private fun extractHasNextYesterdayLearnWords(
    data: GetBrimeTecStudiedWordsFromBookByDateQuery.Data
  ): Boolean = data.toStockedLearnedWords().learnWords.isNotEmpty()

  /**
   * Same emptiness test on the generated-word view from toLearnedWords, backing
   * checkBookAvailable.
   */
  private fun extractHasNextYesterdayGeneratedLearnWords(
    data: GetBrimeTecStudiedWordsFromBookByDateQuery.Data
  ): Boolean = data.toLearnedWords().learnWords.isNotEmpty()

  private fun extractHasNextLearnWords(data: HasNextLearnWordsQuery2.Data): Boolean = 
    data.hasNextLearnWords.hasNext

  private fun extractHasNextRelearnGeneratedWords(
    data: HasNextRelearnGeneratedWordsQuery2.HasNextRelearnGeneratedWordsData,
  ): Boolean = data.hasNextRelearnGeneratedWords.hasNext

  /**
   * Both save mappers convert the mutation data with a function named toPartOfSpeechList; this one
   * returns SaveGeneratedWordCardStudiedRecordsRequest.
   */
  private fun mapSavedGeneratedWordCardStudiedRecords(
    data: SaveGeneratedWordCardStudiedRecordsMutation.SaveWordCardRecordsData,
  ): SaveGeneratedWordCardStudiedRecordsRequest = data.toPartOfSpeechList()

  /**
   * Used by fetchWordsByFilter to turn SaveWordCardDalvaZaMutation data into
   * SaveWordCardDalvaZaRequest.
   */
  private fun mapSavedWordCardStudiedRecords(
    data: SaveWordCardDalvaZaMutation.Data,
  ): SaveWordCardDalvaZaRequest = data.toPartOfSpeechList()
}
