/*
 * Declares the suspend operations for TOEIC plan, record and report requests. Each call returns a
 * Result, so failures come back as values, and the fetches for exam results, history, skill report
 * and plan can succeed with null.
 */
package app.mapper

interface ToeicApiService {
    suspend fun postListeningResult(input: UpdateToeicPlanInput): Result<Unit>
    suspend fun saveStudiedRecords(input: SaveStudiedRecordsInput): Result<SaveRecordsResult>
    suspend fun createPersonalizedToeicPlan(input: CreatePersonalizedToeicPlanInput): Result<Unit>
    suspend fun fetchCategorySummary(id: String): Result<CategorySummaryDto>
    suspend fun fetchExamResult(): Result<TaskEntity?>
    suspend fun fetchListeningResultHistory(): Result<LastWeekTaskEntity?>
    suspend fun fetchCategory(id: String): Result<CategoryDto>
    suspend fun fetchUserSkillReport(): Result<GetUserTOEICSkillReportApiEntity?>
    suspend fun fetchUserToeicPlan(): Result<GetUserTOEICPlanApiEntity?>
}
