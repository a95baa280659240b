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
import app.graphql.getResult
import app.graphql.postResult
import app.graphql.toZcCertainty
import app.model.CardStatus
import app.study.input.LearnGeneratedWordsOrderBy
import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency
import e4.b_2

/**
 * Serves the four-choice learn API as GraphQL calls. Every read goes through getResult and every
 * save through postResult, so callers always get a Result and never a thrown request error. Each
 * method builds exactly one query or mutation and maps its data in the lambda.
 */
class FourChoiceLearnDataSourceImpl(private val apolloClient: b_2) : LearnApi {
    override suspend fun getLearnStockedWordsFromBook(
        chapterId: String,
        numShouldStock: Int
    ): Result<GetLearnStockedWordsFromBookApiEntity> {
        val query = LearnStockedWordsFromBookQuery(
            chapterId = chapterId, numShouldStock = numShouldStock
        )
        return getResult(apolloClient, query) {
            it.fromBookResponse()
        }
    }

    override suspend fun getLearnStockedWordsFromChapter(
        chapterId: String,
        numShouldStock: Int
    ): Result<GetLearnStockedWordsFromChapterApiEntity> {
        val query = GetLearnStockedWordsFromChapterQuery(
            chapterId = chapterId, numShouldStock = numShouldStock
        )
        return getResult(apolloClient, query) {
            it.fromChapterResponse()
        }
    }

    override suspend fun getFourChoicesStudiedGeneratedWordsFromBookByDate(
        bookId: String, createdAt: String, wordNumber: Int
    ): Result<GetFourChoicesStudiedWordsFromBookByDateApiEntity> {
        // This is the same query type used by getFourChoicesStudiedWordsFromBookByDate. Only the
        // mapper differs: this one maps with fromBookByDateResponse, that one with
        // fromStudiedWordsByDateResponse.
        val query = GetFourChoicesStudiedWordsFromBookByDateQuery(
            bookId = bookId, createdAt = createdAt, wordNumber = wordNumber
        )
        return getResult(apolloClient, query) {
            it.fromBookByDateResponse()
        }
    }

    override suspend fun getFourChoicesRecommendedGeneratedWordsFromChapter(
        chapterId: String, totalStudiedWords: Int
    ): Result<FourChoicesRecommendedGeneratedWordsFromChapterApiEntity> {
        // This chapter query is mapped by RecommendedGeneratedWordsApiMapper. The book variant
        // uses a different mapper.
        val query = GetFourChoicesRecommendedGeneratedWordsFromChapterQuery(
            chapterId = chapterId, totalStudiedWords = totalStudiedWords
        )
        return getResult(apolloClient, query) {
            RecommendedGeneratedWordsApiMapper.toEntity(it)
        }
    }

    override suspend fun getFourChoicesLearnPersonalizedWords(lessonId: Int): Result<FourChoiceLearnPersonalizedWords> {
        val query = GetFourChoicesLearnPersonalizedWordsQuery(
            lessonId = lessonId
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                toLearnPersonalizedWords()

            }
        }
    }

    override suspend fun getLearnWords(
        chapterId: String,
        numberToBeStudied: Int,
        filterByUserProficiency: List<Proficiency>?,
        orderBy: LearnWordsOrderBy
    ): Result<FourChoiceLearnWords> {
        // A null filterByUserProficiency is forwarded unchanged as null, not replaced with an
        // empty list.
        val query = GetFourChoicesLearnWordsQuery(
            chapterId = chapterId,
            numberToBeStudied = numberToBeStudied,
            filterByUserProficiency = filterByUserProficiency,
            orderBy = orderBy
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                toLearnWords()
            }
        }
    }

    override suspend fun getFourChoicesGeneratedStudiedWordsByWordIds(wordIds: List<String>): Result<FourChoiceStudiedWords> {
        // The generated-word query is keyed by word ids. Its response is mapped with
        // toStudiedWords, not with StudiedWordsMapper, which getFourChoicesStudiedWordsByWordIds
        // uses.
        val query = GetFourChoicesGeneratedStudiedWordsQuery(wordIds = wordIds)
        return getResult(apolloClient, query) { data ->
            with(data) {
                toStudiedWords()
            }
        }
    }

    // Requests a single word and reports whether any was returned.
    override suspend fun getFourChoicesHasNextYesterdayLearnGeneratedWords(bookId: String, date: String): Result<Boolean> {
        // The query is shared with getFourChoicesStudiedGeneratedWordsFromBookByDate. wordNumber =
        // 1 keeps the response to at most one word, because only emptiness is checked.
        val query = GetFourChoicesStudiedWordsFromBookByDateQuery(
            bookId = bookId, createdAt = date, wordNumber = 1
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                // An empty list gives false. A failed request stays a failed Result rather than
                // becoming false, so callers must tell "no words" apart from "request failed".
                fromBookByDateResponse().learnWords.isNotEmpty()
            }
        }
    }

    override suspend fun getRelearnGeneratedWords(
        chapterId: String,
        totalStudiedWords: Int,
        filterByUserProficiency: CardStatus
    ): Result<FourChoicesRelearnGeneratedWordsApiEntity> {
        // The relearn query is keyed by bookId, but this method receives a chapterId and passes it
        // straight through under that name. Callers must supply whatever the server expects as
        // that book key.
        val query = RelearnGeneratedWordsQuery(
            bookId = chapterId,
            totalStudiedWords = totalStudiedWords,
            filterByUserProficiency = filterByUserProficiency.toZcCertainty()
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                RelearnGeneratedWordsMapper.toEntity(data)
            }
        }
    }

    override suspend fun getFourChoicesRecommendedWordsFromChapter(
        chapterId: String,
        totalStudiedWords: Int
    ): Result<FourChoicesRecommendedWordsFromChapterApiEntity> {
        val query = RecommendedWordsFromChapterQuery(
            chapterId = chapterId, totalStudiedWords = totalStudiedWords
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                toRecommendedWordsFromChapter()
            }
        }
    }

    override suspend fun getFourChoicesHasNextLearnWords(
        chapterId: String, proficiencies: List<Proficiency>
    ): Result<Boolean> {
        // The proficiencies list is sent as given, so an empty list is passed to the server as
        // empty.
        val query = HasNextLearnWordsQuery(
            chapterId = chapterId, proficiencies = proficiencies
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                // Only the hasNext flag is read. No words are mapped.
                hasNextLearnWords.hasNext
            }
        }
    }

    override suspend fun getFourChoicesHasNextRelearnWords(chapterId: String, proficiency: Proficiency): Result<Boolean> {
        // As with getRelearnWords, the chapterId is sent as bookId.
        val query = HasNextRelearnWordsQuery(
            bookId = chapterId, filterByUserProficiency = proficiency
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                hasNextRelearnWords.hasNext
            }
        }
    }

    override suspend fun getRelearnWords(
        chapterId: String,
        totalStudiedWords: Int,
        filterByUserProficiency: CardStatus
    ): Result<FourChoicesRelearnWordsApiEntity> {
        // As in getRelearnGeneratedWords, the chapterId is sent as bookId and the CardStatus is
        // converted before sending.
        val query = RelearnWordsQuery(
            bookId = chapterId,
            totalStudiedWords = totalStudiedWords,
            filterByUserProficiency = filterByUserProficiency.toZcCertainty()
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                RelearnWordsMapper.toEntity(data)
            }
        }
    }

    override suspend fun getFourChoicesHasNextLearnGeneratedWords(
        chapterId: String, proficiencies: List<Proficiency>
    ): Result<Boolean> {
        val query = HasNextLearnGeneratedWordsQuery(
            chapterId = chapterId, proficiencies = proficiencies
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                hasNextLearnGeneratedWords.hasNext
            }
        }
    }

    override suspend fun getFourChoicesHasNextRelearnGeneratedWords(chapterId: String, proficiency: Proficiency): Result<Boolean> {
        // The chapterId is sent as bookId, the same as in getFourChoicesHasNextRelearnWords.
        val query = HasNextRelearnGeneratedWordsQuery(
            bookId = chapterId, filterByUserProficiency = proficiency
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                hasNextRelearnGeneratedWords.hasNext
            }
        }
    }

    override suspend fun getFourChoicesStudiedWordsFromBookByDate(
        bookId: String, createdAt: String, wordNumber: Int
    ): Result<GetFourChoicesStudiedWordsFromBookByDateApiEntity> {
        val query = GetFourChoicesStudiedWordsFromBookByDateQuery(
            bookId = bookId, createdAt = createdAt, wordNumber = wordNumber
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                fromStudiedWordsByDateResponse()
            }
        }
    }

    override suspend fun getLearnWordsByWordIds(wordIds: List<String>): Result<GetLearnWordsByWordIdsApiEntity> {
        val query = GetLearnWordsByWordIdsQuery(
            wordIds = wordIds
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                fromWordIdsResponse()
            }
        }
    }

    // Requests a single word and reports whether any was returned.
    override suspend fun getFourChoicesHasNextYesterdayLearnWords(bookId: String, date: String): Result<Boolean> {
        // This uses the same query as the generated variant above. The result is read through
        // fromStudiedWordsByDateResponse, so it matches getFourChoicesStudiedWordsFromBookByDate
        // rather than the generated mapping.
        val query = GetFourChoicesStudiedWordsFromBookByDateQuery(
            bookId = bookId, createdAt = date, wordNumber = 1
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                // False means the one-word request came back empty. A network or server error
                // still surfaces as a failed Result.
                fromStudiedWordsByDateResponse().learnWords.isNotEmpty()
            }
        }
    }

    override suspend fun getFourChoicesStudiedWordsByWordIds(wordIds: List<String>): Result<FourChoicesStudiedWordsApiEntity> {
        // This is the non-generated counterpart of getFourChoicesGeneratedStudiedWordsByWordIds,
        // and its data is mapped through StudiedWordsMapper.
        val query = GetFourChoicesStudiedWordsQuery(
            wordIds = wordIds
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                StudiedWordsMapper.toEntity(data)
            }
        }
    }

    override suspend fun getRecommendedGeneratedWords(bookId: String, numberToBeStudied: Int): Result<FourChoiceRecommendedGeneratedWords> {
        // Despite the FromBook query, the result is mapped by
        // RecommendedGeneratedWordsFromChapterMapper.
        val query = GetFourChoicesRecommendedGeneratedWordsFromBookQuery(
            bookId = bookId, numberToBeStudied = numberToBeStudied
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                RecommendedGeneratedWordsFromChapterMapper.toEntity(data)
            }
        }
    }

    override suspend fun getRecommendedWords(bookId: String, numberToBeStudied: Int): Result<FourChoiceRecommendedWords> {
        val query = GetFourChoicesRecommendedWordsFromBookQuery(
            bookId = bookId, numberToBeStudied = numberToBeStudied
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                StockedRecommendedWordsMapper.toEntity(data)
            }
        }
    }

    override suspend fun getLearnGeneratedWords(
        chapterId: String,
        numberToBeStudied: Int,
        filterByUserProficiency: List<Proficiency>?,
        orderBy: LearnGeneratedWordsOrderBy
    ): Result<FourChoiceLearnGeneratedWords> {
        // As in getLearnWords, a null proficiency filter is sent as null and orderBy is forwarded
        // unchanged.
        val query = GetFourChoicesLearnGeneratedWordsQuery(
            chapterId = chapterId,
            numberToBeStudied = numberToBeStudied,
            filterByUserProficiency = filterByUserProficiency,
            orderBy = orderBy
        )
        return getResult(apolloClient, query) { data ->
            with(data) {
                toLearnGeneratedWords()
            }
        }
    }

    override suspend fun saveFourChoicesPersonalizedWordDalvaZa(wordRecord: StudiedRecordsInput): Result<StudiedWordsEntity> {
        // Personalized records are converted by toStudyResultRequest on the input. The other two
        // saves convert through StudySessionMapper.
        val query = SavePersonalizedWordFourChoicesStudiedRecordsMutation(
            studyResultRequest = wordRecord.toStudyResultRequest()
        )
        // Mutations go through postResult rather than getResult. Each save maps its response with
        // a different StudiedWordsMapper2 function, so all three return the same
        // StudiedWordsEntity.
        return postResult(apolloClient, query) { data ->
            with(data) {
                StudiedWordsMapper2.fromStudyRecords(data)
            }
        }
    }

    override suspend fun saveGeneratedWordFourChoiceDalvaZa(wordRecord: StudiedRecordsInput): Result<StudiedWordsEntity> {
        // The generated-word mutation takes a study result, while the plain word mutation below
        // takes a study session. The same StudiedRecordsInput therefore has to feed both shapes.
        val query = SaveGeneratedWordDalvaZaMutation(
            studyResult = StudySessionMapper.toStudyResult(wordRecord)
        )
        return postResult(apolloClient, query) { data ->
            with(data) {
                StudiedWordsMapper2.fromStudiedWords(data)
            }
        }
    }

    override suspend fun saveWordFourChoiceDalvaZa(wordRecord: StudiedRecordsInput): Result<StudiedWordsEntity> {
        // The same input is converted into a study session for this mutation, and the response is
        // read as proficiency records.
        val query = SaveWordFourChoicesDalvaZaMutation(
            studySession = StudySessionMapper.toStudySession(wordRecord)
        )
        return postResult(apolloClient, query) { data ->
            with(data) {
                StudiedWordsMapper2.fromProficiencyRecords(data)
            }
        }
    }
}
