/*
 * Holds a user's TOEIC skill report as a nullable sealed SkillReport. Its two variants, Usual and
 * SkillCheck, carry identical fields, so consumers can read the shared abstract properties and
 * branch on the variant only when the kind matters.
 */
package app.task.entity

import app.mapper.EnglishSkill
import app.model.Grade

data class GetUserTOEICSkillReportEntity(
  val toeicSkillReports: SkillReport?,
) {
  sealed class SkillReport {
    abstract val predictedTOEICScoreEntity: PredictedTOEICScoreEntity
    abstract val userEnglishSkillSubcategories: List<UserEnglishSkillSubcategory>
    abstract val lastUpdatedAt: String

    data class Usual(
      override val predictedTOEICScoreEntity: PredictedTOEICScoreEntity,
      override val userEnglishSkillSubcategories: List<UserEnglishSkillSubcategory>,
      override val lastUpdatedAt: String,
    ) : SkillReport()

    data class SkillCheck(
      override val predictedTOEICScoreEntity: PredictedTOEICScoreEntity,
      override val userEnglishSkillSubcategories: List<UserEnglishSkillSubcategory>,
      override val lastUpdatedAt: String,
    ) : SkillReport()
  }

  /**
   * One entry per skill subcategory; englishSkillApiEntity and rank keep the mapper-layer types
   * unchanged.
   */
  data class UserEnglishSkillSubcategory(
    val id: String,
    val englishSkillApiEntity: EnglishSkill,
    val rank: Grade,
    val currentRankCompletedRate: Float,
  )
}
