/*
 * One skill subcategory's points, grade and grade progress, defaulting to zeros and
 * Grade.UNKNOWN__.
 */
package app.personalize3

import app.model.Grade

data class MissionSubCategoryDetails(
    val subCategory: SkillSubcategory = SkillSubcategory(),
    val currentPoint: Int = 0,
    val totalPoint: Int = 0,
    val rank: Grade = Grade.UNKNOWN__,
    val rankProgress: Float = 0f,
)
