/*
 * Pairs a subcategory with its grade and the completion rate within that grade.
 */
package app.personalize3

import app.model.Grade

data class SkillReportsSubCategoryDetails(
    val subCategory: SkillSubcategory = SkillSubcategory(),
    val rank: Grade = Grade.UNKNOWN__,
    val currentRankCompletedRate: Float = 0f,
)
