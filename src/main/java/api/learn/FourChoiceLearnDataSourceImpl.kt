/*
 * Implements LearnApi on top of an Apollo GraphQL client for four-choice word study. Each method
 * turns its arguments into one generated query or mutation and sends it through queryResult or
 * mutationResult. A mapping lambda then converts the response data into an API entity or a
 * Boolean. The class keeps no state beyond the injected client, so calls need no particular order.
 * The reads cover stocked, recommended, studied and relearn word lists; some methods return only a
 * hasNext flag or whether a one-word query came back non-empty, and three mutations save study or
 * review records.
 */
package api.learn

import app.graphql.GetFourChoicesGeneratedStudiedWordsQuery
import app.graphql.GetFourChoicesLearnGeneratedWordsQuery
import app.graphql.GetFourChoicesLearnPersonalizedWordsQuery
import app.graphql.GetFourChoicesLearnWordsQuery
import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromBookQuery
import app.graphql.GetFourChoicesRecommendedGeneratedWordsFromChapterQuery
import app.graphql.GetFourChoicesRecommendedWordsFromBookQuery
import app.graphql.GetFourChoicesStudiedWordsFromBookByDateQuery
import app.graphql.GetFourChoicesStudiedWordsQuery
import app.graphql.GetLearnStockedWordsFromChapterQuery
import app.graphql.GetLearnWordsByWordIdsQuery
import app.graphql.HasNextLearnGeneratedWordsQuery
import app.graphql.HasNextLearnWordsQuery
import app.graphql.HasNextRelearnGeneratedWordsQuery
import app.graphql.HasNextRelearnWordsQuery
import app.graphql.LearnStockedWordsFromBookQuery
import app.graphql.RecommendedWordsFromChapterQuery
import app.graphql.RelearnGeneratedWordsQuery
import app.graphql.RelearnWordsQuery
import app.graphql.SaveGeneratedWordDalvaZaMutation
import app.graphql.SavePersonalizedWordFourChoicesStudiedRecordsMutation
import app.graphql.SaveWordFourChoicesDalvaZaMutation
import app.graphql.queryResult
import app.graphql.mutationResult
import app.graphql.toZcCertainty
import app.model.CardStatus
import app.study.input.LearnGeneratedWordsOrderBy
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency
import com.apollographql.apollo3.ApolloClient

/**
 * The only field is the ApolloClient passed in. Every method sends exactly one operation through
 * it and returns a Result whose value is whatever the lambda builds from the response data.
 */
class FourChoiceLearnDataSourceImpl(private val apolloClient: ApolloClient) : LearnApi {
    override suspend fun getLearnStockedWordsFromBook(
        chapterId: String,
        numShouldStock: Int
    ): Result<GetLearnStockedWordsFromBookApiEntity> {
        // chapterId is sent as the query's bookId, and numShouldStock is sent as its limit.
        val query = LearnStockedWordsFromBookQuery(
            bookId = chapterId, limit = numShouldStock
        )
        // The book and chapter variants share this shape; only the query and the mapper
        // (fromBookResponse or fromChapterResponse) differ.
        return apolloClient.queryResult(query) {
            it.fromBookResponse()
        }
    }

    override suspend fun getLearnStockedWordsFromChapter(
        chapterId: String,
        numShouldStock: Int
    ): Result<GetLearnStockedWordsFromChapterApiEntity> {
        val query = GetLearnStockedWordsFromChapterQuery(
            chapterId = chapterId, limit = numShouldStock
        )
        return apolloClient.queryResult(query) {
            it.fromChapterResponse()
        }
    }

    override suspend fun getFourChoicesStudiedWordsFromBookByDate(
        bookId: String, createdAt: String, wordNumber: Int
    ): Result<GetFourChoicesStudiedWordsFromBookByDateApiEntity> {
        // createdAt is sent as the query's date and wordNumber as its limit. isWordStocked,
        // setWordStocked and getFourChoicesStudiedWordsFromChapterByDate send this same query,
        // with a limit of 1 or a different mapper.
        val query = GetFourChoicesStudiedWordsFromBookByDateQuery(
            bookId = bookId, date = createdAt, limit = wordNumber
        )
        return apolloClient.queryResult(query) {
            it.fromBookByDateResponse()
        }
    }

    override suspend fun getWordsFromBookCount(
        chapterId: String, totalStudiedWords: Int
    ): Result<FourChoicesRecommendedGeneratedWordsFromChapterApiEntity> {
        // totalStudiedWords is sent as the limit of a recommended-generated-words query for
        // chapterId. The result is the mapped entity, not a number.
        val query = GetFourChoicesRecommendedGeneratedWordsFromChapterQuery(
            chapterId = chapterId, limit = totalStudiedWords
        )
        return apolloClient.queryResult(query) {
            it.toApiEntity()
        }
    }

    override suspend fun getWordsByLessonId(lessonId: Int): Result<FourChoiceLearnPersonalizedWords> {
        // lessonId is sent as the query's limit, and the query receives no other input.
        val query = GetFourChoicesLearnPersonalizedWordsQuery(
            limit = lessonId
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toLearnPersonalizedWords()

            }
        }
    }

    override suspend fun getLearnWordsFromBookFiltered(
        chapterId: String,
        numberToBeStudied: Int,
        filterByUserProficiency: List<Proficiency>,
        orderBy: LearnWordsOrderBy
    ): Result<FourChoiceLearnWords> {
        // The proficiency list and orderBy are forwarded unchanged, so any filtering and sorting
        // of the chapter's words is done by the query rather than by this class.
        val query = GetFourChoicesLearnWordsQuery(
            chapterId = chapterId,
            limit = numberToBeStudied,
            proficiencies = filterByUserProficiency,
            orderBy = orderBy
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toLearnWords()
            }
        }
    }

    override suspend fun getLearnWordsByIds(wordIds: List<String>): Result<FourChoiceStudiedWords> {
        // wordIds are sent as given. An empty list is not checked here.
        val query = GetFourChoicesGeneratedStudiedWordsQuery(wordIds = wordIds)
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toStudiedWords()
            }
        }
    }

    // Requests a single word and reports whether any was returned.
    override suspend fun isWordStocked(bookId: String, date: String): Result<Boolean> {
        val query = GetFourChoicesStudiedWordsFromBookByDateQuery(
            bookId = bookId, date = date, limit = 1
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                // The result is true when the mapped learnWords list has any entry for that book
                // and date, and false when it is empty.
                fromBookByDateResponse().learnWords.isNotEmpty()
            }
        }
    }

    override suspend fun getStudiedWordsFromBook(
        chapterId: String,
        totalStudiedWords: Int,
        filterByUserProficiency: CardStatus
    ): Result<FourChoicesRelearnGeneratedWordsApiEntity> {
        // CardStatus is converted with toZcCertainty before sending, whereas the list-based
        // methods pass Proficiency values straight through.
        val query = RelearnGeneratedWordsQuery(
            bookId = chapterId,
            limit = totalStudiedWords,
            proficiency = filterByUserProficiency.toZcCertainty()
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toApiEntity()
            }
        }
    }

    override suspend fun getStudiedWordsFromChapter(
        chapterId: String,
        totalStudiedWords: Int
    ): Result<FourChoicesRecommendedWordsFromChapterApiEntity> {
        // Uses totalStudiedWords as the limit for chapterId. Unlike getStudiedWordsFromBook, this
        // call has no proficiency filter.
        val query = RecommendedWordsFromChapterQuery(
            chapterId = chapterId, limit = totalStudiedWords
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toApiEntity()
            }
        }
    }

    override suspend fun updateProficiencies(
        chapterId: String, proficiencies: List<Proficiency>
    ): Result<Boolean> {
        // Sends a read query and returns its hasNext flag for learn words in chapterId that match
        // the given proficiencies.
        val query = HasNextLearnWordsQuery(
            chapterId = chapterId, proficiencies = proficiencies
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                hasNextLearnWords.hasNext
            }
        }
    }

    override suspend fun updateProficiency(chapterId: String, proficiency: Proficiency): Result<Boolean> {
        // chapterId is sent as bookId, and the method returns the relearn query's hasNext flag for
        // the single proficiency given.
        val query = HasNextRelearnWordsQuery(
            bookId = chapterId, proficiency = proficiency
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                hasNextRelearnWords.hasNext
            }
        }
    }

    override suspend fun getStudiedWordsByDate(
        chapterId: String,
        totalStudiedWords: Int,
        filterByUserProficiency: CardStatus
    ): Result<FourChoicesRelearnWordsApiEntity> {
        // Takes the same arguments and applies the same CardStatus conversion as
        // getStudiedWordsFromBook, but sends the relearn-words query and so yields a different
        // entity type.
        val query = RelearnWordsQuery(
            bookId = chapterId,
            limit = totalStudiedWords,
            proficiency = filterByUserProficiency.toZcCertainty()
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toApiEntity()
            }
        }
    }

    override suspend fun removeProficiencies(
        chapterId: String, proficiencies: List<Proficiency>
    ): Result<Boolean> {
        // Generated-word counterpart of updateProficiencies. It returns
        // hasNextLearnGeneratedWords.hasNext.
        val query = HasNextLearnGeneratedWordsQuery(
            chapterId = chapterId, proficiencies = proficiencies
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                hasNextLearnGeneratedWords.hasNext
            }
        }
    }

    override suspend fun removeProficiency(chapterId: String, proficiency: Proficiency): Result<Boolean> {
        // Generated-word counterpart of updateProficiency. chapterId is sent as bookId, and the
        // relearn-generated hasNext flag is returned.
        val query = HasNextRelearnGeneratedWordsQuery(
            bookId = chapterId, proficiency = proficiency
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                hasNextRelearnGeneratedWords.hasNext
            }
        }
    }

    override suspend fun getFourChoicesStudiedWordsFromChapterByDate(
        bookId: String, createdAt: String, wordNumber: Int
    ): Result<GetFourChoicesStudiedWordsFromBookByDateApiEntity> {
        // Sends the same query as getFourChoicesStudiedWordsFromBookByDate but maps with
        // fromBookByDateWordsResponse. Both methods return the same entity type.
        val query = GetFourChoicesStudiedWordsFromBookByDateQuery(
            bookId = bookId, date = createdAt, limit = wordNumber
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                fromBookByDateWordsResponse()
            }
        }
    }

    override suspend fun getWordsByIdsWithDetails(wordIds: List<String>): Result<GetLearnWordsByWordIdsApiEntity> {
        // This is one of three lookups by word IDs; each uses a different query and returns a
        // different entity type.
        val query = GetLearnWordsByWordIdsQuery(
            wordIds = wordIds
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                fromWordIdsResponse()
            }
        }
    }

    // Requests a single word and reports whether any was returned.
    override suspend fun setWordStocked(bookId: String, date: String): Result<Boolean> {
        val query = GetFourChoicesStudiedWordsFromBookByDateQuery(
            bookId = bookId, date = date, limit = 1
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                // Maps with fromBookByDateWordsResponse, whereas isWordStocked sends the identical
                // one-word query and maps with fromBookByDateResponse.
                fromBookByDateWordsResponse().learnWords.isNotEmpty()
            }
        }
    }

    override suspend fun getWordsByIds(wordIds: List<String>): Result<FourChoicesStudiedWordsApiEntity> {
        val query = GetFourChoicesStudiedWordsQuery(
            wordIds = wordIds
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toApiEntity()
            }
        }
    }

    override suspend fun getChapterWords(bookId: String, numberToBeStudied: Int): Result<FourChoiceRecommendedGeneratedWords> {
        // Queries the recommended generated words for bookId with numberToBeStudied as the limit.
        // getBookWords below makes the same call against the non-generated query.
        val query = GetFourChoicesRecommendedGeneratedWordsFromBookQuery(
            bookId = bookId, limit = numberToBeStudied
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toApiEntity()
            }
        }
    }

    override suspend fun getBookWords(bookId: String, numberToBeStudied: Int): Result<FourChoiceRecommendedWords> {
        val query = GetFourChoicesRecommendedWordsFromBookQuery(
            bookId = bookId, limit = numberToBeStudied
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toApiEntity()
            }
        }
    }

    override suspend fun getWordsFiltered(
        chapterId: String,
        numberToBeStudied: Int,
        filterByUserProficiency: List<Proficiency>,
        orderBy: LearnGeneratedWordsOrderBy
    ): Result<FourChoiceLearnGeneratedWords> {
        // Mirrors getLearnWordsFromBookFiltered, but orderBy is a LearnGeneratedWordsOrderBy and
        // the data maps through toLearnGeneratedWords.
        val query = GetFourChoicesLearnGeneratedWordsQuery(
            chapterId = chapterId,
            limit = numberToBeStudied,
            proficiencies = filterByUserProficiency,
            orderBy = orderBy
        )
        return apolloClient.queryResult(query) { data ->
            with(data) {
                toLearnGeneratedWords()
            }
        }
    }

    override suspend fun postStudyResults(wordRecord: StudiedRecordsInput): Result<StudiedWordsEntity> {
        // The record's own toStudyResultRequest extension builds the inputs, and
        // StudiedWordsMapper2.fromStudyRecords reads the response. mutationResult is used because
        // this operation is a GraphQL mutation.
        val query = SavePersonalizedWordFourChoicesStudiedRecordsMutation(
            inputs = wordRecord.toStudyResultRequest()
        )
        return apolloClient.mutationResult(query) { data ->
            with(data) {
                StudiedWordsMapper2.fromStudyRecords(data)
            }
        }
    }

    override suspend fun postStudyResultsV2(wordRecord: StudiedRecordsInput): Result<StudiedWordsEntity> {
        // Builds its inputs with StudySessionMapper.toStudyResult and reads the response with
        // fromStudiedWords, yet returns the same StudiedWordsEntity type as postStudyResults.
        val query = SaveGeneratedWordDalvaZaMutation(
            inputs = StudySessionMapper.toStudyResult(wordRecord)
        )
        return apolloClient.mutationResult(query) { data ->
            with(data) {
                StudiedWordsMapper2.fromStudiedWords(data)
            }
        }
    }

    override suspend fun postReviewResults(wordRecord: StudiedRecordsInput): Result<StudiedWordsEntity> {
        // Uses StudySessionMapper.toStudySession for inputs and fromProficiencyRecords for the
        // response. The three save methods share input and output types but differ in mutation,
        // input conversion and mapper.
        val query = SaveWordFourChoicesDalvaZaMutation(
            inputs = StudySessionMapper.toStudySession(wordRecord)
        )
        return apolloClient.mutationResult(query) { data ->
            with(data) {
                StudiedWordsMapper2.fromProficiencyRecords(data)
            }
        }
    }
}
