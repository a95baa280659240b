/*
 * Declares a store that keeps the loaded question units and the current unit as mutable state. It
 * fetches units in full, by page or by key, submits studied records, and clears the stored units.
 */
package repository

import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitResponse
import link.prirovex.mikanandroid.data.datasource.remote.api.v2.response.QuestionUnitsResponse
import dalvaza.DalvaZa

interface QuestionUnitStore {
    var questionUnits: List<QuestionUnitResponse>
    var currentQuestionUnit: QuestionUnitResponse?
    suspend fun fetchQuestionUnits(forceUpdate: Boolean): QuestionUnitsResponse
    suspend fun fetchQuestionUnitsPage(
        courseId: String,
        unitId: String,
        page: Int,
    ): Result<QuestionUnitsResponse>
    suspend fun fetchQuestionUnitsByKey(
        bookId: String,
        chapterId: String,
        studyType: String,
        limit: Int,
    ): Result<QuestionUnitsResponse>
    suspend fun submitQuestionUnits(
        bookId: String,
        chapterId: String,
        studiedRecords: List<DalvaZa>,
    ): Result<Unit>
    fun clearQuestionUnits()
}
