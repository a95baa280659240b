/*
 * Pairs a subcategory with its current and total points.
 */
package app.personalize2

data class SubCategoryDetails(
    val subCategory: SkillSubcategory = SkillSubcategory(),
    val currentPoint: Int = 0,
    val totalPoint: Int = 0
) {
    /**
     * For example, 3 of 4 points gives 0.75; a zero total returns 0 instead of dividing.
     */
    val completionRate: Float
        get() = if (totalPoint == 0) 0f else currentPoint.toFloat() / totalPoint
}
