/*
 * Records a subcategory's grade and a completed rate for that grade; the defaults are UNKNOWN__
 * and 0.
 */
package app.personalize2

import app.model.Grade

data class UserEnglishSkillSubcategoryDetails(
    val id: String = "",
    val skillSubcategory: SkillSubcategory = SkillSubcategory(),
    val rank: Grade = Grade.UNKNOWN__,
    val currentRankCompletedRate: Float = 0f,
)
