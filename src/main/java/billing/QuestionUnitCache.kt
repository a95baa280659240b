/*
 * Declares a cache of question units that holds a list and a current unit, can replace or clear
 * them, and exposes suspending fetch, search, load and answer-submission operations.
 */
package billing

import app.study.input.Proficiency
import valtenex.model.SaveValteNexWordQuestionDalvaZaInputsEntity
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import studied.SaveValteNexWordDalvaZaEntity

interface QuestionUnitCache {
    val questionUnits: List<QuestionUnitResponse>
    val currentQuestionUnit: QuestionUnitResponse?
    fun setQuestionUnits(questionUnits: List<QuestionUnitResponse>)
    fun clear()
    suspend fun fetchQuestionUnits(forceRefresh: Boolean): QuestionUnitsResponse
    fun addQuestionUnit(questionUnit: QuestionUnitResponse)
    /**
     * Outcome is reported through Result, unlike fetchQuestionUnits, which returns its response
     * directly.
     */
    suspend fun submitAnswer(input: SaveValteNexWordQuestionDalvaZaInputsEntity): Result<SaveValteNexWordDalvaZaEntity>
    /**
     * Unlike loadQuestionUnits, search also takes proficiency filters and a forceRefresh flag.
     */
    suspend fun searchQuestionUnits(
        query: String,
        page: Int,
        proficiencies: List<Proficiency>,
        forceRefresh: Boolean
    ): Result<QuestionUnitsResponse>

    fun invalidate()
    suspend fun loadQuestionUnits(query: String, page: Int): Result<QuestionUnitsResponse>
}
