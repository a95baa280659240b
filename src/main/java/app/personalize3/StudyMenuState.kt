package app.personalize3

// Written from its callers (PersonalizeHomeUiState, LastWeeklySummaryUiState, the weekly mission detail screen and its
// previews): the week's missions, one item a skill category with its subcategories' progress.

/** The weekly mission of a period ("10/01 - 10/07"). */
data class StudyMenuState(
    val items: List<StudyMenuItem> = emptyList(),
    val period: String = "",
)

/** One skill category of the weekly mission and the progress of each of its subcategories. */
data class StudyMenuItem(
    val category: SkillCategory = SkillCategory(),
    val details: List<MissionSubCategoryDetails> = emptyList(),
)
