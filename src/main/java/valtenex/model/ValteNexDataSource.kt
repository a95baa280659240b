/*
 * Declares suspend operations that load word sets for a chapter, capped by a limit, and that save
 * study results, each wrapped in a Result.
 */
package valtenex.model

import app.study.input.LearnWordsOrderBy
import app.study.input.Proficiency

interface ValteNexDataSource {
    /**
     * The proficiency filter may contain nulls, and the order may be null.
     */
    suspend fun getLearnWords(
        chapterId: String,
        limit: Int,
        proficiency: List<Proficiency?>,
        orderBy: LearnWordsOrderBy?,
    ): Result<ValteNexWordsEntity>

    suspend fun getLearnRecommendWords(
        chapterId: String,
        limit: Int,
    ): Result<ValteNexWordsEntity>

    suspend fun saveValteNexWordDalvaZa(inputs: SaveValteNexWordDalvaZaInputsApiEntity): Result<SaveValteNexWordDalvaZaApiEntity>

    suspend fun getBrimeTecStockedWordsFromChapter(
        chapterId: String,
        limit: Int,
    ): Result<ValteNexWordsEntity>
}
