/*
 * Declares the suspending calls for chapter details, word lists, proficiency updates and daily
 * word counts, each returning a Result that callers must check for failure.
 */
package app.study.api

import app.model.CardStatus
import java.time.ZonedDateTime

interface QuestionApi {
    suspend fun getBookDetailWords(chapterId: String): Result<GetQuestionResultQuestionListWordsByChapterIdApiEntity>
    suspend fun getChapterInfo(chapterId: String): Result<GetQuestionResultChapterInfoByChapterIdApiEntity>
    suspend fun updateWordProficiency(
        wordId: String,
        cardStatus: CardStatus,
    ): Result<CardStatus>

    suspend fun getQuestionResultWords(chapterId: String): Result<GetQuestionResultGeneratedQuestionListWordsByChapterIdApiEntity>
    suspend fun getQuestionCount(date: ZonedDateTime): Result<Question>
    suspend fun getGeneratedChapterInfo(chapterId: String): Result<GetQuestionResultGeneratedChapterInfoByChapterIdApiEntity>
    /**
     * Takes the same word id and status as updateWordProficiency, and likewise returns the card
     * status wrapped in a Result.
     */
    suspend fun updateGeneratedWordProficiency(
        wordId: String,
        cardStatus: CardStatus,
    ): Result<CardStatus>
}
