/*
 * Implements the word-study repository by forwarding each call to one remote data source and
 * reshaping its response. Every method calls exactly one data source method with its own
 * arguments. It then either converts a successful Result's value into a domain entity through
 * Result.map, or returns a Boolean Result unchanged. Failures reported by the data source pass
 * straight through to the caller inside the returned Result. The class holds no state beyond the
 * injected data source, so its methods can be called in any order.
 */
package repository.brimetec

import app.learn.model.LearnWordsApi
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
import app.study.toBrimeTecGeneratedWordsEntity
import app.study.toBrimeTecRecommendGeneratedWordsEntity
import app.study.toBrimeTecRecommendWordsEntity
import app.study.toBrimeTecWordsEntity
import app.study.toCardLearningStatsEntity
import app.study.toCardRecommendedGeneratedWordsEntity
import app.study.toCardRecommendedWordsEntity
import app.study.toCardRelearnWordsEntity
import app.study.toGeneratedLearnWordsByDateEntity
import app.study.toLearnWordsByDateEntity
import app.study.toLearnWordsEntity
import app.study.toRelearnWordsEntity
import app.study.toSaveWordCardDalvaZaInputs
import app.study.toStockedChapterWordsEntity
import app.study.toDalvaZaEntity
import app.study.toDalvaZaInputs
import app.study.toStudiedRecordsEntity

/**
 * The only dependency is the constructor-supplied data source; nothing is cached, so each call
 * reaches the data source again.
 */
class BrimeTecRepositoryImpl(
    private val remoteDataSource: LearnWordsApi,
) : BrimeTecRepository {
    override suspend fun getBrimeTecRecommendedGeneratedWordsFromChapter(
        bookId: String,
        bookPart: String,
        count: Int
    ): Result<GetBrimeTecRecommendedGeneratedWordsFromChapterEntity> {
        // bookId, bookPart and count are forwarded in the order they arrive, with no check here on
        // an empty id or a zero or negative count.
        val networkResult = remoteDataSource.fetchBookWords(bookId, bookPart, count)
        // Result.map runs the converter only on success, and a failure Result comes back with its
        // exception unchanged. An exception thrown inside the converter itself is not caught and
        // escapes the suspend call.
        return networkResult.map {
            it.toCardRecommendedGeneratedWordsEntity()
        }
    }

    override suspend fun getBrimeTecRecommendedWordsFromChapter(
        bookId: String,
        bookPart: String,
        count: Int
    ): Result<GetBrimeTecRecommendedWordsFromChapterEntity> {
        // This has the same parameters as the generated-words chapter call above, but it uses a
        // different data source method and converter, so the two calls yield distinct entity
        // types.
        val networkResult = remoteDataSource.fetchChapterWords(bookId, bookPart, count)
        return networkResult.map {
            it.toCardRecommendedWordsEntity()
        }
    }

    override suspend fun getCardLearningStats(): Result<CardLearningStatsEntity> {
        // It takes no arguments, so the data source alone decides which stats come back.
        val networkResult = remoteDataSource.fetchLearnSettings()
        return networkResult.map {
            it.toCardLearningStatsEntity()
        }
    }

    override suspend fun getBrimeTecWords(
        bookId: String,
        bookPart: String,
        count: Int,
        keyWords: List<CardStatus>,
        range: OrderField
    ): Result<BrimeTecWordsEntity> {
        // The keyWords list and range are handed through untouched; how an empty keyWords list is
        // treated is left to the data source.
        val networkResult = remoteDataSource.fetchWordChoices(bookId, bookPart, count, keyWords, range)
        return networkResult.map {
            it.toBrimeTecWordsEntity()
        }
    }

    override suspend fun getBrimeTecRecommendWords(
        bookId: String,
        count: Int
    ): Result<BrimeTecRecommendWordsEntity> {
        // Unlike the chapter calls, no bookPart is sent, so only bookId and count shape this
        // request.
        val networkResult = remoteDataSource.fetchWordCount(bookId, count)
        return networkResult.map {
            it.toBrimeTecRecommendWordsEntity()
        }
    }

    override suspend fun getBrimeTecRecommendGeneratedWords(
        bookId: String,
        count: Int
    ): Result<BrimeTecRecommendGeneratedWordsEntity> {
        val networkResult = remoteDataSource.fetchRecommendedWords(bookId, count)
        return networkResult.map {
            it.toBrimeTecRecommendGeneratedWordsEntity()
        }
    }

    override suspend fun hasNextLearnGeneratedWords(
        bookId: String,
        keyWords: List<CardStatus>
    ): Result<Boolean> {
        // The Boolean Result is returned without mapping, so the caller gets the data source's
        // success value or failure directly.
        val networkResult = remoteDataSource.removeWords(bookId, keyWords)
        return networkResult
    }

    override suspend fun hasNextLearnWords(
        bookId: String,
        keyWords: List<CardStatus>
    ): Result<Boolean> {
        val networkResult = remoteDataSource.saveReviewWords(bookId, keyWords)
        return networkResult
    }

    override suspend fun hasNextYesterdayGeneratedLearnWords(
        bookId: String,
        date: String
    ): Result<Boolean> {
        // date is passed as a raw String with no format check here, so its format must already
        // match what the data source expects.
        val networkResult = remoteDataSource.checkBookAvailable(bookId, date)
        return networkResult
    }

    override suspend fun hasNextYesterdayLearnWords(
        bookId: String,
        date: String
    ): Result<Boolean> {
        val networkResult = remoteDataSource.confirmBookAccess(bookId, date)
        return networkResult
    }

    override suspend fun hasNextReLearnWords(
        bookId: String,
        keyWord: CardStatus
    ): Result<Boolean> {
        // This takes a single CardStatus, where the first two hasNext calls take a list.
        val networkResult = remoteDataSource.updateWordStatus(bookId, keyWord)
        return networkResult
    }

    override suspend fun hasNextRelearnGeneratedWords(
        bookId: String,
        keyWord: CardStatus
    ): Result<Boolean> {
        val networkResult = remoteDataSource.updateLearnStatus(bookId, keyWord)
        return networkResult
    }

    override suspend fun getBrimeTecGeneratedWords(
        bookId: String,
        bookPart: String,
        count: Int,
        keyWords: List<CardStatus>,
        range: WordOrderField
    ): Result<BrimeTecGeneratedWordsEntity> {
        // Takes WordOrderField where getBrimeTecWords takes OrderField, so the two ordering types
        // are not interchangeable between the plain and generated word calls.
        val networkResult =
            remoteDataSource.fetchGeneratedWords(bookId, bookPart, count, keyWords, range)
        return networkResult.map {
            it.toBrimeTecGeneratedWordsEntity()
        }
    }

    override suspend fun getBrimeTecStudiedWordsFromBookByDate(
        bookId: String,
        date: String,
        count: Int
    ): Result<GetBrimeTecStudiedWordsFromBookByDateEntity> {
        // Both dated study-word calls return GetBrimeTecStudiedWordsFromBookByDateEntity. This one
        // converts with toLearnWordsByDateEntity, and the next one uses
        // toGeneratedLearnWordsByDateEntity.
        val networkResult = remoteDataSource.fetchStudyWords(bookId, date, count)
        return networkResult.map {
            it.toLearnWordsByDateEntity()
        }
    }

    override suspend fun getBrimeTecGeneratedStudiedWordsFromBookByDate(
        bookId: String,
        date: String,
        count: Int
    ): Result<GetBrimeTecStudiedWordsFromBookByDateEntity> {
        val networkResult = remoteDataSource.fetchUnlearnedWords(bookId, date, count)
        return networkResult.map {
            it.toGeneratedLearnWordsByDateEntity()
        }
    }

    override suspend fun getBrimeTecRelearnGeneratedWords(
        bookId: String,
        count: Int,
        keyWord: CardStatus
    ): Result<GetBrimeTecRelearnGeneratedWordsEntity> {
        // The arguments go in the order bookId, count, keyWord, the same order
        // getBrimeTecRelearnWords uses below.
        val networkResult = remoteDataSource.saveLearnRecord(bookId, count, keyWord)
        return networkResult.map {
            it.toCardRelearnWordsEntity()
        }
    }

    override suspend fun getBrimeTecRelearnWords(
        bookId: String,
        count: Int,
        keyWord: CardStatus
    ): Result<GetBrimeTecRelearnWordsEntity> {
        val networkResult = remoteDataSource.fetchWordStatus(bookId, count, keyWord)
        return networkResult.map {
            it.toRelearnWordsEntity()
        }
    }

    override suspend fun getLearnStockedWordsFromBook(
        bookId: String,
        count: Int
    ): Result<BrimeTecWordsEntity> {
        // The response is converted with toLearnWordsEntity into the same BrimeTecWordsEntity type
        // that getBrimeTecWords returns, so callers can handle both results with one type.
        val networkResult = remoteDataSource.fetchWordLevel(bookId, count)
        return networkResult.map {
            it.toLearnWordsEntity()
        }
    }

    override suspend fun getLearnStockedWordsFromChapter(
        bookId: String,
        count: Int
    ): Result<BrimeTecWordsEntity> {
        // Shares BrimeTecWordsEntity with getLearnStockedWordsFromBook but uses a separate
        // converter, so the two responses may differ in shape while producing one entity type.
        val networkResult = remoteDataSource.fetchWordCategory(bookId, count)
        return networkResult.map {
            it.toStockedChapterWordsEntity()
        }
    }

    override suspend fun saveWordCardStudiedRecords(studyWordsRecordInputs: SaveWordCardDalvaZaInputsEntity): Result<SaveWordCardDalvaZaEntity> {
        // The input entity is converted to the data source's request type before the call. Any
        // exception from that conversion is thrown directly rather than wrapped in a Result.
        val networkResult = remoteDataSource.fetchWordsByFilter(
            studyWordsRecordInputs.toSaveWordCardDalvaZaInputs()
        )
        return networkResult.map {
            it.toDalvaZaEntity()
        }
    }

    override suspend fun saveGeneratedWordCardStudiedRecords(
        studyGeneratedWordsRecordInputs: SaveGeneratedWordCardDalvaZaInputsEntity
    ): Result<SaveGeneratedWordCardStudiedRecordsEntity> {
        // This mirrors saveWordCardStudiedRecords, but converts the generated-word inputs with
        // toDalvaZaInputs and the response with toStudiedRecordsEntity.
        val networkResult =
            remoteDataSource.fetchWordsInfo(studyGeneratedWordsRecordInputs.toDalvaZaInputs())
        return networkResult.map {
            it.toStudiedRecordsEntity()
        }
    }
}
