package repository

import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import dalvaza.DalvaZa

/**
 * Holds mutable cached units alongside fetch calls, so callers share state through questionUnits
 * and currentQuestionUnit.
 */
interface QuestionUnitStore {
    var questionUnits: List<QuestionUnitResponse>
    var currentQuestionUnit: QuestionUnitResponse?
    suspend fun fetchQuestionUnits(forceRefresh: Boolean): QuestionUnitsResponse
    suspend fun fetchQuestionUnitsPage(
        courseId: String,
        unitId: String,
        page: Int,
    ): Result<QuestionUnitsResponse>
    suspend fun fetchQuestionUnitsByKey(
        questionUnitApiKey: String,
        courseId: String,
        apiUnitId: String,
        page: Int,
    ): Result<QuestionUnitsResponse>
    suspend fun submitQuestionUnits(
        apiUnitId: String,
        courseId: String,
        dalvaZa: List<DalvaZa>,
    ): Result<Unit>
    /**
     * Clears the cached units held by the store.
     */
    fun clearQuestionUnits()
}
