package app.mapper

import app.model.ContentType
import app.model.SkillCategoryType

// Written from their callers (ToeicApiService, PersonalizeDataSourceImpl, the TOEIC mappers of
// this package, app.task.entity): the callers' names for this package's entities, and the few
// models no file declares.

typealias UpdateToeicPlanInput = SaveUpdatePersonalizeUserToeicPlanInputApiEntity
typealias CreatePersonalizedToeicPlanInput = SaveCreatePersonalizeUserToeicPlanInputApiEntity
typealias SaveStudiedRecordsInput = SavePersonalizedStudiedRecordsInputApiEntity
typealias SaveRecordsResult = SavePersonalizedStudiedRecordsApiEntity
typealias TaskEntity = GetPersonalizedTOEICTaskApiEntity
typealias LastWeekTaskEntity = GetPersonalizedLastWeekTOEICTaskApiEntity
typealias UserSkillReport = GetUserTOEICSkillReportApiEntity
typealias UserToeicPlan = GetUserTOEICPlanApiEntity
typealias PredictedToeicScore = PredictedTOEICScoreApiEntity
typealias EnglishSkill = EnglishSkillApiEntity
typealias EnglishSkillSubcategory = EnglishSkillSubcategoryApiEntity
typealias QuestionUnit = QuestionUnitApiEntity
typealias QuestionReadingUnitChoices = QuestionUnitComponentReadingUnitChoices
typealias QuestionReadingUnitChoicesWithSingleResultSentence = QuestionUnitComponentReadingUnitChoicesWithSingleResultSentence
typealias QuestionListeningUnitChoices = QuestionUnitComponentListeningUnitChoices
typealias TextComponent = StringComponent
typealias ListeningResultWithSentence = ListeningResultWithSentenceHTML

/** A TOEIC skill category (listening, reading, ...). */
data class EnglishSkillCategory(val id: String, val name: String, val type: SkillCategoryType)

/** Done and planned counts of a task. */
data class Progress(val completed: Int, val total: Int)

/** A text's format; value repeats the text. */
data class TextType(val value: String, val contentType: ContentType)

/** The question units of a usual (category summary) lesson. */
data class CategorySummaryDto(val questionUnits: List<QuestionUnit>)

/** The question units of a skill check. */
data class CategoryDto(val questionUnit: List<QuestionUnit>)
