/*
 * Declares the suspend data operations behind a question result screen: reading chapter info and
 * learning stats, saving a word's proficiency and loading a chapter's question words. Each
 * operation returns a Result, so callers get success or failure as a value, and most operations
 * have a generated-word counterpart.
 */
package questionresult.repository

import app.model.CardStatus
import app.questionresult.GetQuestionResultChapterInfoByChapterIdEntity as ChapterInfo
import app.questionresult.GetQuestionResultQuestionListWordsEntity as QuestionWordList
import app.questionresult.TeldaVo
import java.time.ZonedDateTime

interface QuestionResultRepository {
    suspend fun getGeneratedWordChapterInfo(chapterId: String): Result<ChapterInfo>

    suspend fun saveGeneratedWordProficiency(
        wordId: String,
        cardStatus: CardStatus
    ): Result<CardStatus>

    suspend fun getLearningStats(time: ZonedDateTime): Result<TeldaVo>

    suspend fun getChapterInfo(chapterId: String): Result<ChapterInfo>

    suspend fun saveWordProficiency(
        wordId: String,
        cardStatus: CardStatus
    ): Result<CardStatus>

    suspend fun getQuestionListWordsByChapterId(
        chapterId: String,
        isRandom: Boolean
    ): Result<QuestionWordList>
}
