package app.task.entity

import app.mapper.CategoryDto
import app.mapper.CategorySummaryDto
import app.mapper.QuestionUnit

// Written from their callers (PersonalizeRepositoryImpl, the personalize practice view models, the
// task mappers of this package, PersonalizeHomeFetcher): the callers' names for this package's
// entities, and the models no file declares.

typealias CreatePlanInput = SaveCreatePersonalizeUserToeicPlanInputEntity
typealias UpdatePlanInput = SaveUpdatePersonalizeUserToeicPlanInputEntity
typealias SaveRecordsInput = SavePersonalizedStudiedRecordsInputEntity
typealias SaveRecordsResult = SavePersonalizedStudiedRecordsEntity
typealias UserSkillReport = GetUserTOEICSkillReportEntity

/** Points done and planned of a task or mission. */
data class Progress(val currentPoint: Int, val totalPoint: Int)

/** The question units of a personalized lesson or skill check. */
data class QuestionUnitsResponse2(val questionUnits: List<QuestionUnit>) {
    fun getUnits(): List<QuestionUnit> = questionUnits
}

fun CategorySummaryDto.toEnglishSkillCategory(): QuestionUnitsResponse2 = QuestionUnitsResponse2(questionUnits)

fun CategoryDto.toEnglishSkillCategory(): QuestionUnitsResponse2 = QuestionUnitsResponse2(questionUnit)
