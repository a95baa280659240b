/*
 * Models a user's TOEIC skill report as a wrapper that holds an optional SkillReport. The
 * SkillReport is either a SkillCheck or a Usual variant with identical fields, and each variant
 * overrides the sealed parent's properties and passes them on to its constructor. Each subcategory
 * entry carries the skill, a Grade rank and a Float completion rate for the current rank.
 */
package app.mapper

import app.model.Grade

data class GetUserTOEICSkillReportApiEntity(
    val toeicSkillReports: SkillReport?,
) {

    /**
     * Because the class is sealed, a when over SkillReport can cover SkillCheck and Usual without
     * needing an else branch.
     */
    sealed class SkillReport(
        open val predictedTOEICScoreApiEntity: PredictedToeicScore,
        open val userEnglishSkillSubcategories: List<UserEnglishSkillSubcategory>,
        open val lastUpdatedAt: String,
    ) {

        // Skill Check problem's user skill report
        data class SkillCheck(
            override val predictedTOEICScoreApiEntity: PredictedToeicScore,
            override val userEnglishSkillSubcategories: List<UserEnglishSkillSubcategory>,
            override val lastUpdatedAt: String,
        ) : SkillReport(predictedTOEICScoreApiEntity, userEnglishSkillSubcategories, lastUpdatedAt)

        // Usual problem's user skill report
        data class Usual(
            override val predictedTOEICScoreApiEntity: PredictedToeicScore,
            override val userEnglishSkillSubcategories: List<UserEnglishSkillSubcategory>,
            override val lastUpdatedAt: String,
        ) : SkillReport(predictedTOEICScoreApiEntity, userEnglishSkillSubcategories, lastUpdatedAt)
    }

    data class UserEnglishSkillSubcategory(
        val id: String,
        val englishSkillApiEntity: EnglishSkill,
        val rank: Grade,
        val currentRankCompletedRate: Float,
    )
}
