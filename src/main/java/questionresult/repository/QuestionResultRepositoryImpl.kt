/*
 * Implements the repository by delegating each call to one QuestionApi method and, where needed,
 * turning the API response into the screen's entity with a map. Save calls hand the API's Result
 * back unchanged, and no state is kept between calls.
 */
package questionresult.repository

import app.model.CardStatus
import app.questionresult.GetQuestionResultChapterInfoByChapterIdEntity as ChapterInfo
import app.questionresult.toChapterInfo
import app.questionresult.toChapterInfoFromSummary
import app.questionresult.toProgressCount
import app.questionresult.GetQuestionResultQuestionListWordsEntity as QuestionWordList
import app.questionresult.toQuestionWordList
import app.questionresult.toQuestionWordListFromOther
import app.questionresult.TeldaVo
import app.study.api.QuestionApi
import java.time.ZonedDateTime

class QuestionResultRepositoryImpl(
    private val remoteDataSource: QuestionApi
) : QuestionResultRepository {
    /**
     * Result.map runs the mapper only on success, so an API failure passes through as is; an
     * exception thrown inside the mapper is not caught into the Result.
     */
    override suspend fun getGeneratedWordChapterInfo(
        chapterId: String
    ): Result<ChapterInfo> =
        remoteDataSource.getGeneratedChapterInfo(chapterId).map {
            it.toChapterInfoFromSummary()
        }

    /**
     * The Result from the API goes back to the caller as is, with no mapping or retry.
     */
    override suspend fun saveGeneratedWordProficiency(
        wordId: String,
        cardStatus: CardStatus
    ): Result<CardStatus> =
        remoteDataSource.updateGeneratedWordProficiency(
            wordId = wordId,
            cardStatus = cardStatus
        )

    /**
     * The question count response is converted to TeldaVo through toProgressCount, and a failure
     * passes through untouched.
     */
    override suspend fun getLearningStats(
        time: ZonedDateTime
    ): Result<TeldaVo> {
        return remoteDataSource.getQuestionCount(time)
            .map {
                it.toProgressCount()
            }
    }

    override suspend fun getChapterInfo(
        chapterId: String
    ): Result<ChapterInfo> =
        remoteDataSource.getChapterInfo(chapterId).map {
            it.toChapterInfo()
        }

    override suspend fun saveWordProficiency(
        wordId: String,
        cardStatus: CardStatus
    ): Result<CardStatus> =
        remoteDataSource.updateWordProficiency(
            wordId = wordId,
            cardStatus = cardStatus
        )

    override suspend fun getQuestionListWordsByChapterId(
        chapterId: String,
        isRandom: Boolean
    ): Result<QuestionWordList> {
        // Both branches give the same QuestionWordList type, so callers cannot tell which endpoint
        // was used: true reads question result words through toQuestionWordList, and false reads
        // book detail words through toQuestionWordListFromOther.
        return if (isRandom) {
            remoteDataSource.getQuestionResultWords(
                chapterId = chapterId
            ).map {
                it.toQuestionWordList()
            }
        } else {
            remoteDataSource.getBookDetailWords(
                chapterId = chapterId
            ).map {
                it.toQuestionWordListFromOther()
            }
        }
    }
}
