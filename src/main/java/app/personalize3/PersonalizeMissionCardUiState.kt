/*
 * Display data for one mission card, whose completion is derived from its points.
 */
package app.personalize3

data class PersonalizeMissionCardUiState(
    val id: String = "",
    val skillCategory: SkillCategory = SkillCategory(),
    val skillSubCategory: SkillSubcategory? = null,
    val missionTitle: String = "",
    val currentPoint: Int = 0,
    val totalPoint: Int = 0,
) {
    /**
     * With both points at their default of 0, a new card already counts as completed.
     */
    val isCompleted: Boolean
        get() = currentPoint >= totalPoint
}
